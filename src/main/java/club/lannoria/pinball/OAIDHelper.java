/*
 * Asks the device identifier SDK for the device's advertising IDs and passes them on as one JSON
 * string. getDeviceIds starts the SDK with this object as its listener. The SDK then calls
 * OnSupport, which reads the OAID, VAID and AAID from the supplier and hands a JSON object with
 * those three keys to the AppIdsUpdater given to the constructor.
 */
package club.lannoria.pinball;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.json.JSONObject;

public class OAIDHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public OAIDHelper(AppIdsUpdater updater) {
        _listener = updater;
    }

    public void getDeviceIds(Context context) {
        // The SDK's return code is only logged here; the identifiers themselves come back through
        // OnSupport, not through this value.
        int errCode = initSdk(context);

        Log.d(getClass().getSimpleName(), "return value: " + errCode);
    }
    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // Without a supplier there are no IDs to read, so the updater is not called at all.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the exception is logged and whatever was added so far is still delivered
        // below.
        try {
            jsonObject.put("OAID", oaid);
            jsonObject.put("VAID", vaid);
            jsonObject.put("AAID", aaid);
        } catch (Exception e) {
            Log.d(AppApplication.TAG, "获取设备信息失败 error: "+e.getMessage());
        }
        if (_listener != null) {
            _listener.OnIdsAvalid(jsonObject.toString());
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
