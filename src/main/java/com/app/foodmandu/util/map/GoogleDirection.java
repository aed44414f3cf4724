package com.app.foodmandu.util.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;
import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Gives the route between two points as a document shaped like a directions service's XML reply
 * (DirectionsResponse / status / route / leg / distance / value, in metres).
 * No directions service is reachable from the app, so the route is the straight line between the
 * points (great-circle distance); road distance is longer. The reply is posted to the main thread,
 * after request() has returned, like a network reply would be.
 */
public class GoogleDirection {

    private static final String TAG = "GoogleDirection";
    private static final double EARTH_RADIUS_M = 6371008.8;
    /** Assumed average speed for the duration, per mode, in metres per second. */
    private static final double DRIVING_SPEED = 25 * 1000 / 3600.0;
    private static final double WALKING_SPEED = 5 * 1000 / 3600.0;

    public interface OnDirectionResponseListener {
        void onResponse(String status, Document document, GoogleDirection googleDirection);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDirectionResponseListener listener;
    private boolean logging = false;

    /**
     * The progress wheel is not shown: the straight-line route is ready at once.
     */
    public GoogleDirection(Context context, LoadProgressWheel loadProgressWheel) {
    }

    public void setOnDirectionResponseListener(OnDirectionResponseListener listener) {
        this.listener = listener;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** mode is "driving" or "walking"; it only changes the estimated duration. */
    public void request(LatLng start, LatLng end, String mode) {
        final Document document;
        final String status;
        try {
            if (start == null || end == null) {
                status = "INVALID_REQUEST";
                document = buildDocument(status, -1, -1);
            } else {
                status = "OK";
                int distance = (int) Math.round(distanceBetween(start, end));
                double speed = "walking".equalsIgnoreCase(mode) ? WALKING_SPEED : DRIVING_SPEED;
                document = buildDocument(status, distance, (int) Math.round(distance / speed));
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return;
        }
        if (logging) {
            Logger.d(TAG, "request " + start + " -> " + end + " (" + mode + "): " + status
                    + ", " + getTotalDistanceValue(document) + " m");
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onResponse(status, document, GoogleDirection.this);
            }
        });
    }

    /** Distance of the route in metres, or 0 when the document has no route. */
    public int getTotalDistanceValue(Document document) {
        return lastLegValue(document, "distance");
    }

    /** Estimated duration of the route in seconds, or 0 when the document has no route. */
    public int getTotalDurationValue(Document document) {
        return lastLegValue(document, "duration");
    }

    private int lastLegValue(Document document, String tag) {
        if (document == null) {
            return 0;
        }
        NodeList nodes = document.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return 0;
        }
        NodeList values = ((Element) nodes.item(nodes.getLength() - 1)).getElementsByTagName("value");
        if (values.getLength() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(values.item(0).getTextContent().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in metres (haversine). */
    static double distanceBetween(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A negative distance leaves the route out. */
    private static Document buildDocument(String status, int distance, int duration) throws ParserConfigurationException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("DirectionsResponse");
        document.appendChild(root);
        appendText(document, root, "status", status);
        if (distance >= 0) {
            Element leg = document.createElement("leg");
            root.appendChild(document.createElement("route")).appendChild(leg);
            Element durationElement = document.createElement("duration");
            leg.appendChild(durationElement);
            appendText(document, durationElement, "value", String.valueOf(duration));
            Element distanceElement = document.createElement("distance");
            leg.appendChild(distanceElement);
            appendText(document, distanceElement, "value", String.valueOf(distance));
        }
        return document;
    }

    private static void appendText(Document document, Element parent, String tag, String text) {
        Element element = document.createElement(tag);
        element.appendChild(document.createTextNode(text));
        parent.appendChild(element);
    }
}
