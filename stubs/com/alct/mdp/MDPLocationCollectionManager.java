// Replacement for the location-collection SDK and the freight platform behind it, which can't be
// had here. It keeps the platform's records in memory, those of the running app, and answers each
// call once, through its listener, from the call's input.
package com.alct.mdp;

import android.content.Context;

import com.alct.mdp.callback.OnDownloadResultListener;
import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.DriverInvoice;
import com.alct.mdp.model.Goods;
import com.alct.mdp.model.Identity;
import com.alct.mdp.model.Location;
import com.alct.mdp.model.ShipmentStatusEnum;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public call runs open first and then answers its listener exactly once, by onSuccess or by
 * a single onFailure. Steps can only be recorded after a successful register. Each shipment code
 * must then pass through the ShipmentStatusEnum values in order, each exactly once, so a repeated
 * or skipped step fails with WRONG_STEP. Reaching POD adds an invoice coded INV- plus the shipment
 * code. A photo upload needs a known shipment and replaces any earlier photo of the same kind.
 * Pages count from 1: with five invoices, pageSize 2 and currentPage 3 give only the fifth. An
 * invoice can be confirmed once.
 */
public class MDPLocationCollectionManager {

    private static class Shipment {
        ShipmentStatusEnum status;
        final Map<ShipmentStatusEnum, Location> locations = new EnumMap<>(ShipmentStatusEnum.class);
        List<Goods> goods;
        final Map<String, byte[]> images = new HashMap<>();
    }

    private static Context application;
    private static Identity driver;
    private static final Map<String, Shipment> shipments = new HashMap<>();
    private static final List<DriverInvoice> invoices = new ArrayList<>();

    /** The records belong to one running app: a new Application starts them empty. */
    private static void open(Context context) {
        if (context.getApplicationContext() != application) {
            application = context.getApplicationContext();
            driver = null;
            shipments.clear();
            invoices.clear();
        }
    }

    public static void register(Context context, Identity identity, OnResultListener listener) {
        open(context);
        for (String field : new String[]{identity.getAppKey(), identity.getAppIdentity(),
                identity.getDriverIdentity(), identity.getEnterpriseCode()}) {
            if (field == null || field.isEmpty()) {
                listener.onFailure("EMPTY_FIELD", "every field of the identity is needed");
                return;
            }
        }
        driver = identity;
        listener.onSuccess();
    }

    public static void pickup(Context context, String shipmentCode, Location location, OnResultListener listener) {
        step(context, shipmentCode, ShipmentStatusEnum.PICKUP, location, null, listener);
    }

    public static void unload(Context context, String shipmentCode, Location location, OnResultListener listener) {
        step(context, shipmentCode, ShipmentStatusEnum.UNLOAD, location, null, listener);
    }

    public static void sign(Context context, String shipmentCode, Location location, List<Goods> goods,
                            OnResultListener listener) {
        step(context, shipmentCode, ShipmentStatusEnum.SIGN, location, goods, listener);
    }

    public static void pod(Context context, String shipmentCode, Location location, OnResultListener listener) {
        step(context, shipmentCode, ShipmentStatusEnum.POD, location, null, listener);
    }

    /** Records a step that follows the shipment's last one; pickup starts a shipment. */
    private static void step(Context context, String shipmentCode, ShipmentStatusEnum step, Location location,
                             List<Goods> goods, OnResultListener listener) {
        open(context);
        if (driver == null) {
            listener.onFailure("NOT_REGISTERED", "no driver is registered");
            return;
        }
        Shipment shipment = shipments.get(shipmentCode);
        int last = shipment == null ? -1 : shipment.status.ordinal();
        if (step.ordinal() != last + 1) {
            listener.onFailure("WRONG_STEP", step + " can't follow " + (shipment == null ? "nothing" : shipment.status)
                    + " for shipment " + shipmentCode);
            return;
        }
        if (shipment == null) {
            shipment = new Shipment();
            shipments.put(shipmentCode, shipment);
        }
        shipment.status = step;
        shipment.locations.put(step, location);
        if (goods != null) {
            shipment.goods = goods;
        }
        if (step == ShipmentStatusEnum.POD) {
            invoices.add(new DriverInvoice("INV-" + shipmentCode, shipmentCode));
        }
        listener.onSuccess();
    }

    public static void uploadPickupImage(Context context, String shipmentCode, String image, OnResultListener listener) {
        upload(context, shipmentCode, "pickup", image, listener);
    }

    public static void uploadUnloadImage(Context context, String shipmentCode, String image, OnResultListener listener) {
        upload(context, shipmentCode, "unload", image, listener);
    }

    public static void uploadPODImage(Context context, String shipmentCode, String image, OnResultListener listener) {
        upload(context, shipmentCode, "pod", image, listener);
    }

    /** Keeps the bytes of the photo file at path image with the shipment. */
    private static void upload(Context context, String shipmentCode, String kind, String image,
                               OnResultListener listener) {
        open(context);
        Shipment shipment = shipments.get(shipmentCode);
        if (shipment == null) {
            listener.onFailure("UNKNOWN_SHIPMENT", "no shipment " + shipmentCode);
            return;
        }
        try {
            shipment.images.put(kind, Files.readAllBytes(Paths.get(String.valueOf(image))));
        } catch (IOException | InvalidPathException e) {
            listener.onFailure("IMAGE_UNREADABLE", "can't read " + image);
            return;
        }
        listener.onSuccess();
    }

    /** Answers page currentPage (from 1) of pageSize invoices, as a list. */
    public static void getInvoices(Context context, int pageSize, int currentPage, OnDownloadResultListener listener) {
        open(context);
        if (pageSize < 1 || currentPage < 1) {
            listener.onFailure("BAD_PAGE", "pageSize and currentPage start at 1");
            return;
        }
        long from = Math.min((long) (currentPage - 1) * pageSize, invoices.size());
        long to = Math.min(from + pageSize, invoices.size());
        listener.onSuccess(new ArrayList<>(invoices.subList((int) from, (int) to)));
    }

    public static void confirmInvoice(Context context, String driverInvoiceCode, OnResultListener listener) {
        open(context);
        for (DriverInvoice invoice : invoices) {
            if (invoice.getDriverInvoiceCode().equals(driverInvoiceCode)) {
                if (invoice.isConfirmed()) {
                    listener.onFailure("INVOICE_CONFIRMED", driverInvoiceCode + " is confirmed already");
                } else {
                    invoice.setConfirmed(true);
                    listener.onSuccess();
                }
                return;
            }
        }
        listener.onFailure("UNKNOWN_INVOICE", "no invoice " + driverInvoiceCode);
    }

    public static void getShipmentStatus(Context context, String shipmentCode, OnDownloadResultListener listener) {
        open(context);
        Shipment shipment = shipments.get(shipmentCode);
        if (shipment == null) {
            listener.onFailure("UNKNOWN_SHIPMENT", "no shipment " + shipmentCode);
            return;
        }
        listener.onSuccess(shipment.status);
    }
}
