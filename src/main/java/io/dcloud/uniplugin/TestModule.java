/*
 * Bridges JavaScript calls from a uni-app page to the MDPLocationCollectionManager SDK for driver
 * registration, shipment stages, image uploads, invoices and shipment status. Most JS methods read
 * fields from the incoming JSONObject, call the SDK with the module instance's context, and answer
 * through the UniJSCallback with a map whose "code" is "success" or "failure". Pickup, unload,
 * sign and pod run in two asynchronous steps: a location is first requested from the LocationUtis
 * singleton, and the SDK call is made only from inside that listener once a non-null Location
 * arrives. gotoNativePage and onActivityResult share REQUEST_CODE to open NativePageActivity and
 * log the "respond" extra it returns.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alct.mdp.MDPLocationCollectionManager;
import com.alct.mdp.callback.OnDownloadResultListener;
import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.Goods;
import com.alct.mdp.model.Identity;
import com.alct.mdp.model.Location;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.Interface.LocationListener;
import io.dcloud.baidulocation.LocationUtis;
import io.dcloud.constant.PickupImageInfo;
import io.dcloud.constant.SignInfo;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class TestModule extends UniModule {

    /**
     * Request code shared by gotoNativePage and onActivityResult; a result is logged only when its
     * code equals this value, so both sides must read the same field.
     */
    public static int REQUEST_CODE = 1000;

    /**
     * Log tag used by every Log.e call in this module, including those inside the anonymous
     * listeners.
     */
    String TAG = "TestModule";
    /**
     * Returns its value directly to the JS caller rather than through a callback; the result is
     * always the single-entry map {"code": "success"}.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject data = new JSONObject();
        data.put("code", "success");
        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The null check must come before hasExtra, since calling it on a null intent would throw;
        // resultCode is not inspected, so a cancelled activity that still set "respond" is logged
        // the same way.
        if (requestCode == REQUEST_CODE && intent != null && intent.hasExtra("respond")) {
            // 在这里处理从 Activity 返回的结果
            Log.e(TAG, "原生页面返回----" + intent.getStringExtra("respond"));
        }else{
            // Any other request code, or a result without the "respond" extra, goes to the base
            // class so other handlers still see it.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @UniJSMethod(uiThread = true)
    public void gotoNativePage() {
        // startActivityForResult exists only on Activity, so if the instance is missing or its
        // context is not an Activity the call does nothing and JS gets no feedback.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), NativePageActivity.class);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Sends the driver and app identity to the SDK; the callback gets "success", or "failure" with
     * the SDK's errorCode and errorMessage.
     */
    @UniJSMethod(uiThread = false)
    public void register(JSONObject data, final UniJSCallback mcallback) {
        // With null data or a null callback the method returns silently and never invokes the
        // callback; this guard is repeated in every callback-based method below.
        if (data != null && mcallback != null) {
            // A missing key yields null from getString, and that null is passed unchanged into
            // Identity.
            final String appKey = data.getString("appKey");
            String appIdentity = data.getString("appIdentity");
            String driverIdentity = data.getString("driverIdentity");
            String enterpriseCode = data.getString("enterpriseCode");


            Identity identity = new Identity();
            identity.setAppKey(appKey);
            identity.setAppIdentity(appIdentity);
            identity.setDriverIdentity(driverIdentity);
            identity.setEnterpriseCode(enterpriseCode);

            // The listener runs later, after this method has returned, so the callback must be
            // final to be captured; exactly one of onSuccess or onFailure answers JS.
            MDPLocationCollectionManager.register(mUniSDKInstance.getContext(), identity, new OnResultListener() {
                @Override
                public void onSuccess() {
                    Log.e(TAG, "success--");
                    // This local shadows the method's data parameter; the response is a fresh map,
                    // not the incoming request.
                    JSONObject data = new JSONObject();
                    data.put("code", "success");
                    mcallback.invoke(data);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    JSONObject data = new JSONObject();
                    data.put("code", "failure");
                    data.put("errorCode", errorCode);
                    data.put("errorMessage", errorMessage);
                    mcallback.invoke(data);
                }
            });

        }
    }

    /**
     * Records pickup for the shipment in "shipmentCode" at the current position; no SDK call
     * happens until a location has been obtained.
     */
    @UniJSMethod(uiThread = false)
    public void pickup(JSONObject data, final UniJSCallback mcallback) {
        if (data != null && mcallback != null) {
            // Declared final so the location listener and the nested SDK listener can both read it
            // after this method returns.
            final String shipmentCode = data.getString("shipmentCode");
            // Failure responses come in three shapes: the SDK's errorCode plus errorMessage,
            // errorMessage alone for a null location, or locType plus errorMessage when locating
            // fails.
            LocationUtis.getLocationUtis().getLocation(new LocationListener() {
                @Override
                public void onReceiveLocation(Location location) {
                    if (location != null) {
                        // Runs inside the location listener, so the SDK call and its callback
                        // happen after the location step has finished.
                        MDPLocationCollectionManager.pickup(mUniSDKInstance.getContext(), shipmentCode, location, new OnResultListener() {
                            @Override
                            public void onSuccess() {

                                Log.e(TAG, "success--");
                                JSONObject data = new JSONObject();
                                data.put("code", "success");
                                mcallback.invoke(data);
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                JSONObject data = new JSONObject();
                                data.put("code", "failure");
                                data.put("errorCode", errorCode);
                                data.put("errorMessage", errorMessage);
                                mcallback.invoke(data);
                            }
                        });
                    } else {
                        // A null location is reported without an errorCode key, so JS has to check
                        // "code" rather than rely on errorCode being present.
                        JSONObject data = new JSONObject();
                        data.put("code", "failure");
                        data.put("errorMessage", "定位失败");
                        mcallback.invoke(data);
                    }
                }

                @Override
                public void failure(int locType, String msg) {
                    JSONObject data = new JSONObject();
                    data.put("code", "failure");
                    data.put("locType", locType);
                    data.put("errorMessage", msg);
                    mcallback.invoke(data);
                }
            });


        }
    }

    /**
     * Same two-step flow as pickup, ending in MDPLocationCollectionManager.unload for the shipment
     * in "shipmentCode".
     */
    @UniJSMethod(uiThread = false)
    public void unload(JSONObject data, final UniJSCallback mcallback) {
        if (data != null && mcallback != null) {
            final String shipmentCode = data.getString("shipmentCode");
            // Each call asks LocationUtis for a fresh location; nothing is cached between calls to
            // pickup, unload, sign or pod.
            LocationUtis.getLocationUtis().getLocation(new LocationListener() {
                @Override
                public void onReceiveLocation(Location location) {
                    if (location != null) {
                        // Success and failure maps match the pickup responses, so JS can share one
                        // handler for all four stage methods.
                        MDPLocationCollectionManager.unload(mUniSDKInstance.getContext(), shipmentCode, location, new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                Log.e(TAG, "success--");
                                JSONObject data = new JSONObject();
                                data.put("code", "success");
                                mcallback.invoke(data);
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                JSONObject data = new JSONObject();
                                data.put("code", "failure");
                                data.put("errorCode", errorCode);
                                data.put("errorMessage", errorMessage);
                                mcallback.invoke(data);
                            }
                        });
                    } else {
                        JSONObject data = new JSONObject();
                        data.put("code", "failure");
                        data.put("errorMessage", "定位失败");
                        mcallback.invoke(data);
                    }
                }

                @Override
                public void failure(int locType, String msg) {
                    JSONObject data = new JSONObject();
                    data.put("code", "failure");
                    data.put("locType", locType);
                    data.put("errorMessage", msg);
                    mcallback.invoke(data);
                }
            });
        }
    }

    /**
     * Same location-then-SDK flow as pickup, but the shipment code and goods list come from a
     * SignInfo object.
     */
    @UniJSMethod(uiThread = false)
    public void sign(JSONObject data, final UniJSCallback mcallback) {
        // Logged before the null guard, so a call with null data still writes "sign:null".
        Log.e(TAG, "sign:" + data);
        if (data != null && mcallback != null) {
            // Parsed eagerly with fastjson, so a malformed "signInfo" value throws here, before
            // any location request or callback.
            final SignInfo signInfo = JSON.parseObject(data.getString("signInfo"), SignInfo.class);

            LocationUtis.getLocationUtis().getLocation(new LocationListener() {
                @Override
                public void onReceiveLocation(Location location) {
                    if (location != null) {
                        // The goods list is sent to the SDK along with the shipment code and
                        // location, both taken from the same parsed SignInfo.
                        List<Goods> goodsList = signInfo.getGoodsList();
                        MDPLocationCollectionManager.sign(mUniSDKInstance.getContext(), signInfo.getShipmentCode(), location, goodsList, new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                Log.e(TAG, "success--");
                                JSONObject data = new JSONObject();
                                data.put("code", "success");
                                mcallback.invoke(data);
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                JSONObject data = new JSONObject();
                                data.put("code", "failure");
                                data.put("errorCode", errorCode);
                                data.put("errorMessage", errorMessage);
                                mcallback.invoke(data);
                            }
                        });
                    } else {
                        JSONObject data = new JSONObject();
                        data.put("code", "failure");
                        data.put("errorMessage", "定位失败");
                        mcallback.invoke(data);
                    }
                }

                @Override
                public void failure(int locType, String msg) {
                    JSONObject data = new JSONObject();
                    data.put("code", "failure");
                    data.put("locType", locType);
                    data.put("errorMessage", msg);
                    mcallback.invoke(data);
                }
            });

        }

    }

    /**
     * Same flow as pickup, ending in MDPLocationCollectionManager.pod for the shipment in
     * "shipmentCode".
     */
    @UniJSMethod(uiThread = false)
    public void pod(JSONObject data, final UniJSCallback mcallback) {
        if (data != null && mcallback != null) {
            final String shipmentCode = data.getString("shipmentCode");
            LocationUtis.getLocationUtis().getLocation(new LocationListener() {
                @Override
                public void onReceiveLocation(Location location) {
                    if (location != null) {
                        // Failure here carries the SDK's errorCode and errorMessage; the
                        // location-step failures below use the same shapes as pickup.
                        MDPLocationCollectionManager.pod(mUniSDKInstance.getContext(), shipmentCode, location, new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                Log.e(TAG, "success--");
                                JSONObject data = new JSONObject();
                                data.put("code", "success");
                                mcallback.invoke(data);
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                JSONObject data = new JSONObject();
                                data.put("code", "failure");
                                data.put("errorCode", errorCode);
                                data.put("errorMessage", errorMessage);
                                mcallback.invoke(data);
                            }
                        });
                    } else {
                        JSONObject data = new JSONObject();
                        data.put("code", "failure");
                        data.put("errorMessage", "定位失败");
                        mcallback.invoke(data);
                    }
                }

                @Override
                public void failure(int locType, String msg) {
                    JSONObject data = new JSONObject();
                    data.put("code", "failure");
                    data.put("locType", locType);
                    data.put("errorMessage", msg);
                    mcallback.invoke(data);
                }
            });
        }
    }

    /**
     * Uploads an image for a shipment without any location step; the SDK call starts right after
     * parsing.
     */
    @UniJSMethod(uiThread = false)
    public void uploadPickupImage(JSONObject data, final UniJSCallback mcallback) {
        if (data != null && mcallback != null) {
            // Shipment code and image both come from the PickupImageInfo parsed out of the
            // "pickupImageInfo" value.
            final PickupImageInfo info = JSON.parseObject(data.getString("pickupImageInfo"), PickupImageInfo.class);
            MDPLocationCollectionManager.uploadPickupImage(mUniSDKInstance.getContext(), info.getShipmentCode(),
                    info.getImage(), new OnResultListener() {
                        @Override
                        public void onSuccess() {

                            Log.e(TAG, "success--");
                            JSONObject data = new JSONObject();
                            data.put("code", "success");
                            mcallback.invoke(data);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            JSONObject data = new JSONObject();
                            data.put("code", "failure");
                            data.put("errorCode", errorCode);
                            data.put("errorMessage", errorMessage);
                            mcallback.invoke(data);
                        }
                    });
        }
    }

    /**
     * Uses the same "pickupImageInfo" key and PickupImageInfo type as the pickup upload, so JS
     * must send unload images under that key too.
     */
    @UniJSMethod(uiThread = false)
    public void uploadUnloadImage(JSONObject data, final UniJSCallback mcallback) {
        if (data != null && mcallback != null) {
            final PickupImageInfo info = JSON.parseObject(data.getString("pickupImageInfo"), PickupImageInfo.class);
            MDPLocationCollectionManager.uploadUnloadImage(mUniSDKInstance.getContext(), info.getShipmentCode(),
                    info.getImage(), new OnResultListener() {
                        @Override
                        public void onSuccess() {

                            Log.e(TAG, "success--");
                            JSONObject data = new JSONObject();
                            data.put("code", "success");
                            mcallback.invoke(data);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            JSONObject data = new JSONObject();
                            data.put("code", "failure");
                            data.put("errorCode", errorCode);
                            data.put("errorMessage", errorMessage);
                            mcallback.invoke(data);
                        }
                    });
        }
    }

    /**
     * Also reads "pickupImageInfo"; only the SDK method differs from the two upload methods above.
     */
    @UniJSMethod(uiThread = false)
    public void uploadPODImage(JSONObject data, final UniJSCallback mcallback) {
        if (data != null && mcallback != null) {
            PickupImageInfo info = JSON.parseObject(data.getString("pickupImageInfo"), PickupImageInfo.class);
            MDPLocationCollectionManager.uploadPODImage(mUniSDKInstance.getContext(), info.getShipmentCode(),
                    info.getImage(), new OnResultListener() {
                        @Override
                        public void onSuccess() {

                            Log.e(TAG, "success--");
                            JSONObject data = new JSONObject();
                            data.put("code", "success");
                            mcallback.invoke(data);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            JSONObject data = new JSONObject();
                            data.put("code", "failure");
                            data.put("errorCode", errorCode);
                            data.put("errorMessage", errorMessage);
                            mcallback.invoke(data);
                        }
                    });
        }
    }

    /**
     * Fetches one page of driver invoices; the caller chooses the page through "currentPage" and
     * "pageSize".
     */
    @UniJSMethod(uiThread = false)
    public void getInvoices(JSONObject data, final UniJSCallback mcallback) {
        if (data != null && mcallback != null) {
            // getInteger returns an Integer that is unboxed into int here, so both keys are
            // required: a missing one throws before the SDK is called and no callback is sent.
            int pageSize = data.getInteger("pageSize");
            int currentPage = data.getInteger("currentPage");

            MDPLocationCollectionManager.getInvoices(mUniSDKInstance.getContext(),
                    pageSize, currentPage, new OnDownloadResultListener() {
                        @Override
                        public void onSuccess(Object data) {
                            Log.e(TAG, "success--");
                            JSONObject res = new JSONObject();
                            res.put("code", "success");
                            // The invoices are serialized to a JSON string, so JS receives text
                            // under "driverInvoices" and must parse it itself.
                            res.put("driverInvoices", JSON.toJSONString(data));
                            mcallback.invoke(res);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            JSONObject data = new JSONObject();
                            data.put("code", "failure");
                            data.put("errorCode", errorCode);
                            data.put("errorMessage", errorMessage);
                            mcallback.invoke(data);
                        }
                    });
        }
    }

    /**
     * Confirms a single invoice identified by "driverInvoiceCode" and reports only success or
     * failure, with no payload.
     */
    @UniJSMethod(uiThread = false)
    public void confirmInvoice(JSONObject data, final UniJSCallback mcallback) {
        if (data != null && mcallback != null) {
            String driverInvoiceCode = data.getString("driverInvoiceCode");

            MDPLocationCollectionManager.confirmInvoice(mUniSDKInstance.getContext(), driverInvoiceCode,
                    new OnResultListener() {
                        @Override
                        public void onSuccess() {
                            Log.e(TAG, "success--");
                            JSONObject data = new JSONObject();
                            data.put("code", "success");
                            mcallback.invoke(data);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            JSONObject data = new JSONObject();
                            data.put("code", "failure");
                            data.put("errorCode", errorCode);
                            data.put("errorMessage", errorMessage);
                            mcallback.invoke(data);
                        }
                    });
        }
    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceRunning(String className) {
        // Not annotated with UniJSMethod, so it is not reachable from JS and is only usable from
        // Java code.
        ActivityManager manager = (ActivityManager) mUniSDKInstance.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Only the first 100 running services are examined, so a match beyond that list gives
        // false; newer Android releases also return only the calling app's own services.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            // Compares the full class name exactly, so a simple name without its package never
            // matches.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the SDK for one shipment's status by "shipmentCode" and reports it through the same
     * success and failure map shape.
     */
    @UniJSMethod(uiThread = false)
    public void getShipmentStatus(JSONObject data, final UniJSCallback mcallback) {
        if (data != null && mcallback != null) {
            String shipmentCode = data.getString("shipmentCode");

            MDPLocationCollectionManager.getShipmentStatus(mUniSDKInstance.getContext(), shipmentCode,
                    new OnDownloadResultListener() {
                        @Override
                        public void onSuccess(Object data) {
                            Log.e(TAG, "success--");
                            JSONObject res = new JSONObject();
                            res.put("code", "success");
                            // As with invoices, the status is sent to JS as a JSON string under
                            // "shipmentStatusEnum", not as a nested object.
                            res.put("shipmentStatusEnum", JSON.toJSONString(data));
                            mcallback.invoke(res);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            JSONObject data = new JSONObject();
                            data.put("code", "failure");
                            data.put("errorCode", errorCode);
                            data.put("errorMessage", errorMessage);
                            mcallback.invoke(data);
                        }
                    });
        }
    }

}
