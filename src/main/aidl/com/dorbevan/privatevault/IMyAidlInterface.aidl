// IMyAidlInterface.aidl
package com.dorbevan.privatevault;

import com.dorbevan.privatevault.IMyAidlInterfaceCallBack;

// Bound interface of BackGroundServiceAIDL: activities register a callback and say when they go.
interface IMyAidlInterface {
    void fromActivity();
    void registerCallBack(IMyAidlInterfaceCallBack cb);
}
