// Stand-in for XXPermissions' answer callback (the library is not served by a registry).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean quick);
}
