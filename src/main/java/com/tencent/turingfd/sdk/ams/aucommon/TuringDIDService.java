/*
 * Declares native entry points that each take and return a SparseArray of parameters, some also
 * taking a Context, a string map, a byte array or an int position, along with a ServiceConnection
 * whose connect callback is native.
 */
package com.tencent.turingfd.sdk.ams.aucommon;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.SparseArray;

import java.util.Map;

public class TuringDIDService {
  // Class and method names are bound to native code and must not change.
  public static class aa {
    public static native SparseArray<Object> d(SparseArray<Object> params);
    
    public static native SparseArray<Object> c(SparseArray<Object> params, Context ctx);
    
    public static native SparseArray<Object> a(SparseArray<Object> params, Context ctx, Map<String, String> info, int position);
    
    public static native SparseArray<Object> b(SparseArray<Object> params, byte[] bytes, int position);
    
    public static class bb implements ServiceConnection {
      @Override
      public native void onServiceConnected(ComponentName name, IBinder service);
      
      /**
       * Disconnection is ignored: the empty body clears nothing that the native connect callback
       * may have set up.
       */
      @Override
      public void onServiceDisconnected(ComponentName name) {}
    }
  }
}
