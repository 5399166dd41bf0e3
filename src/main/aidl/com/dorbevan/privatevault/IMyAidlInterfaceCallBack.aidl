// IMyAidlInterfaceCallBack.aidl
package com.dorbevan.privatevault;

// Callback BackGroundServiceAIDL calls on the registered activity.
interface IMyAidlInterfaceCallBack {
    void fromService();
}
