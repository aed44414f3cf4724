/*
 * Answers SupportMapFragment's map requests under Robolectric with a real GoogleMap whose delegate
 * is a dynamic proxy that records what the app does to it. The flow runs like this: onCreateView
 * or getMapAsync installs the camera-update and icon factories. getMapAsync then finds or creates
 * the fragment's DeviceMap in the static MAPS list and posts onMapReady to the main looper. After
 * that, each GoogleMap, UiSettings and Marker call reaches a proxy handler that updates the
 * DeviceMap's camera, markers, settings or stored listeners. Tests act as the user through
 * tapMarker, tapInfoWindow, tapMap and drag, which call those stored listeners. MAPS is shared by
 * every fragment in a test and is cleared by the resetter.
 */
package com.app.foodmandu;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzab;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzc;
import com.google.android.gms.maps.internal.zzl;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.internal.zzr;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Google Play services' map, which a device has and this machine lacks (it cannot load the maps
 * module). The shadow answers SupportMapFragment.getMapAsync, as a device does, with a real
 * GoogleMap over a delegate that keeps what the code does to it (markers, camera, listeners) and
 * fires the listeners as a device would. Tests read a map and act on it as the user does:
 * DeviceMaps.latest().markers(), tapMarker, tapInfoWindow, tapMap, drag (the user pans the map).
 */
public final class DeviceMaps {
    /**
     * Holds one entry per fragment, in the order of each fragment's first getMapAsync. It is
     * emptied only by ShadowSupportMapFragment.reset.
     */
    private static final List<DeviceMap> MAPS = new ArrayList<>();

    private DeviceMaps() {
    }

    /** The maps handed to the code so far in this test, oldest first. */
    public static List<DeviceMap> maps() {
        // Returns the live list itself, so callers see maps added later and any change they make
        // to it affects lookups.
        return MAPS;
    }

    /** The map handed out last (null when none). */
    public static DeviceMap latest() {
        // An empty list yields null rather than an exception.
        return MAPS.isEmpty() ? null : MAPS.get(MAPS.size() - 1);
    }

    /** The map of a SupportMapFragment (null before its getMapAsync). */
    public static DeviceMap of(Fragment fragment) {
        // Matches by identity, not equals, so each fragment instance maps to exactly one
        // DeviceMap.
        for (DeviceMap map : MAPS) {
            if (map.fragment == fragment) {
                return map;
            }
        }
        return null;
    }

    /** The map fragment: a plain surface for the view; getMapAsync answers on the main thread. */
    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        /**
         * This is the fragment the shadow is attached to, and it is the key passed to of().
         */
        @RealObject
        private SupportMapFragment real;

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // Installing the factories here lets CameraUpdateFactory and BitmapDescriptorFactory
            // calls made during view setup work before any getMapAsync.
            installFactories();
            return new FrameLayout(inflater.getContext());
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // Repeated here so the factories exist even when the map is requested without
            // onCreateView having run.
            installFactories();
            DeviceMap map = of(real);
            // A second getMapAsync on the same fragment reuses its DeviceMap, so markers, camera
            // and listeners carry over and MAPS does not grow.
            if (map == null) {
                map = new DeviceMap(real);
                MAPS.add(map);
            }
            // map is reassigned above and so is not effectively final; this local lets the posted
            // lambda capture the GoogleMap.
            GoogleMap googleMap = map.googleMap;
            // Posted rather than called, so onMapReady runs only once the test idles the main
            // looper; until then, no markers exist.
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
        }

        @Resetter
        public static void reset() {
            // Runs between tests so maps and fragments from one test never reach the next.
            MAPS.clear();
        }
    }

    /** As the maps module does when it loads: the factories of camera updates and marker icons. */
    private static void installFactories() {
        // Each CameraUpdateFactory call arrives here by method name and arguments and leaves as a
        // wrapped function over CameraPosition, which moveCamera later unwraps and applies. For
        // example, zoomIn() yields a function that takes zoom 15 to 16.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> {
            UnaryOperator<CameraPosition> update = cameraUpdate(m.getName(), a);
            return ObjectWrapper.wrap(update);
        }));
        // Every icon-factory call wraps its first argument (or the text "default marker" when
        // called with no arguments), which is what icon(marker) later returns.
        com.google.android.gms.maps.model.BitmapDescriptorFactory.zza(proxy(zze.class, (p, m, a) ->
                ObjectWrapper.wrap(a == null || a.length == 0 ? "default marker" : a[0])));
    }

    /** What a CameraUpdateFactory call does to the camera. */
    private static UnaryOperator<CameraPosition> cameraUpdate(String name, Object[] a) {
        // The arguments are captured when the factory is called, but each function is applied to
        // whatever camera is current when the update is moved.
        switch (name) {
            case "newLatLng":
                // Only the target changes; zoom, tilt and bearing are kept from the current
                // camera.
                return c -> new CameraPosition((LatLng) a[0], c.zoom, c.tilt, c.bearing);
            case "newLatLngZoom":
                return c -> new CameraPosition((LatLng) a[0], (Float) a[1], c.tilt, c.bearing);
            case "newCameraPosition":
                return c -> (CameraPosition) a[0];
            case "zoomIn":
                // Adds exactly 1 with no limit applied here, so zoom 21 becomes 22.
                return c -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing);
            case "zoomOut":
                return c -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing);
            case "zoomTo":
                return c -> new CameraPosition(c.target, (Float) a[0], c.tilt, c.bearing);
            case "zoomBy":
                // Adds the first argument only: zoom 10 with zoomBy(2.5f) gives 12.5.
                return c -> new CameraPosition(c.target, c.zoom + (Float) a[0], c.tilt, c.bearing);
            case "newLatLngBounds":
            case "newLatLngBoundsWithSize":
                LatLngBounds bounds = (LatLngBounds) a[0];
                // Only the longitude span counts; latitude, padding and size are ignored. A span
                // of zero or less is raised to 1e-6.
                double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
                // Zoom is log2(360 / span), kept within 2 to 21. A span of 0.01 degrees gives
                // log2(36000), about 15.14; a span of 360 gives 0 and is raised to 2; the 1e-6
                // floor gives about 28.4 and is cut to 21.
                float zoom = (float) Math.max(2, Math.min(21, Math.log(360 / span) / Math.log(2)));
                return c -> new CameraPosition(bounds.getCenter(), zoom, c.tilt, c.bearing);
            default:
                // Thrown from the factory handler, so the app's CameraUpdateFactory call itself
                // fails with this unchecked exception.
                throw new UnsupportedOperationException("CameraUpdateFactory." + name + " is not kept by the device map");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // Answers Object methods and asBinder itself, so each handler passed in sees only the
        // interface's own methods.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            switch (m.getName()) {
                case "asBinder":
                    return null;
                case "equals":
                    // Only equals(Object) is intercepted, and it compares by identity; an
                    // interface method named equals with other parameters falls through to the
                    // handler.
                    if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Object.class) {
                        return p == a[0];
                    }
                    break;
                case "hashCode":
                    return System.identityHashCode(p);
                case "toString":
                    return type.getSimpleName() + "@device";
                default:
                    break;
            }
            return handler.invoke(p, m, a);
        });
    }

    /** A default answer for calls the code makes that change nothing kept here. */
    private static Object none(Method m) {
        // Gives zero or false only for boolean, int and float; every other return type gets null,
        // so a call returning another primitive type must be answered before reaching here.
        Class<?> r = m.getReturnType();
        if (r == boolean.class) {
            return false;
        }
        if (r == int.class) {
            return 0;
        }
        if (r == float.class) {
            return 0f;
        }
        return null;
    }

    /** One map on the device: its camera, markers, listeners and settings. */
    public static final class DeviceMap {
        /** The reasons a device gives to OnCameraMoveStartedListener. */
        private static final int REASON_GESTURE = 1;
        /**
         * drag reports 1, while every camera update from the app reports 3, whether it is animated
         * or not.
         */
        private static final int REASON_DEVELOPER_ANIMATION = 3;

        private final Fragment fragment;
        private final GoogleMap googleMap;
        /**
         * Keyed by the delegate's setter name, such as "setOnMarkerClickListener". A later set
         * replaces the earlier one, and setting null stores null, which reads back as no listener.
         */
        private final Map<String, Object> listeners = new HashMap<>();
        /**
         * Keyed by the setter name without "set", such as "ZoomControlsEnabled". A missing key
         * reads as true.
         */
        private final Map<String, Boolean> settings = new HashMap<>();
        private final List<MarkerState> markers = new ArrayList<>();
        /**
         * Starts at 0,0 with zoom 2, the lowest zoom this map reports.
         */
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        private int mapType = GoogleMap.MAP_TYPE_NORMAL;
        private boolean myLocationEnabled;
        /**
         * Numbers marker ids "m0", "m1" and so on; clear does not reset it, so ids stay unique
         * within one map.
         */
        private int nextMarker;

        DeviceMap(Fragment fragment) {
            this.fragment = fragment;
            IUiSettingsDelegate ui = proxy(IUiSettingsDelegate.class, (p, m, a) -> {
                String name = m.getName();
                // Setters store under the name after "set". Any other method is read under the
                // name after its first two characters, so setZoomControlsEnabled(false) and
                // isZoomControlsEnabled share the key "ZoomControlsEnabled".
                if (name.startsWith("set")) {
                    if (name.equals("setAllGesturesEnabled")) {
                        // Expands into four keys, so after setAllGesturesEnabled(false),
                        // isScrollGesturesEnabled reads false.
                        for (String g : new String[]{"Scroll", "Zoom", "Tilt", "Rotate"}) {
                            settings.put(g + "GesturesEnabled", (Boolean) a[0]);
                        }
                    } else {
                        settings.put(name.substring(3), (Boolean) a[0]);
                    }
                    return null;
                }
                return settings.getOrDefault(name.substring(2), true);
            });
            googleMap = new GoogleMap(proxy(IGoogleMapDelegate.class, (p, m, a) -> {
                String name = m.getName();
                // Every "setOn…" method and the info window adapter are only recorded; nothing
                // fires until a tap, drag or camera move looks them up.
                if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                    listeners.put(name, a[0]);
                    return null;
                }
                switch (name) {
                    case "getCameraPosition":
                        // Already reflects a moveCamera made just before, even though the camera
                        // listeners have not yet been told.
                        return camera;
                    case "getMaxZoomLevel":
                        // These limits match the 2 to 21 range used for newLatLngBounds.
                        return 21f;
                    case "getMinZoomLevel":
                        return 2f;
                    case "moveCamera":
                    case "animateCamera":
                    case "animateCameraWithCallback":
                    case "animateCameraWithDurationAndCallback":
                        // The four variants behave the same: the camera jumps at once and any
                        // duration is ignored. With more than one argument, the last one is taken
                        // as the finish callback.
                        moveCamera((IObjectWrapper) a[0],
                                a.length > 1 ? (zzc) a[a.length - 1] : null);
                        return null;
                    case "addMarker":
                        // The returned delegate is what the app's Marker wraps, so every later
                        // call on that Marker reaches MarkerState.call.
                        MarkerState marker = new MarkerState((MarkerOptions) a[0], "m" + nextMarker++);
                        markers.add(marker);
                        return marker.delegate;
                    case "clear":
                        // Drops only the markers; the listeners, camera, map type and id counter
                        // stay.
                        markers.clear();
                        return null;
                    case "getMapType":
                        return mapType;
                    case "setMapType":
                        mapType = (Integer) a[0];
                        return null;
                    case "isMyLocationEnabled":
                        return myLocationEnabled;
                    case "setMyLocationEnabled":
                        // As on a device: the layer needs the location permission.
                        if ((Boolean) a[0] && org.robolectric.RuntimeEnvironment.getApplication().checkSelfPermission(
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION");
                        }
                        myLocationEnabled = (Boolean) a[0];
                        return null;
                    case "getUiSettings":
                        return ui;
                    default:
                        // Any other delegate call changes nothing and gets the default from none.
                        return none(m);
                }
            }));
        }

        /** The camera as it now is. */
        public CameraPosition camera() {
            return camera;
        }

        public int mapType() {
            return mapType;
        }

        public boolean myLocationEnabled() {
            return myLocationEnabled;
        }

        /** A UI setting as the code left it, e.g. "ScrollGesturesEnabled" (a device's default: on). */
        public boolean setting(String name) {
            // Reads the same map the UiSettings proxy writes, so it too defaults to true.
            return settings.getOrDefault(name, true);
        }

        /** The markers on the map, in the order the code added them. */
        public List<Marker> markers() {
            // Builds new Marker wrappers on every call, so markers from different calls are not
            // identical objects; state() matches them with equals.
            List<Marker> list = new ArrayList<>();
            for (MarkerState m : markers) {
                list.add(new Marker(m.delegate));
            }
            return list;
        }

        /** The marker with the title (null when none). */
        public Marker markerTitled(String title) {
            // The title must be non-null. With duplicate titles, the one added first wins.
            for (MarkerState m : markers) {
                if (title.equals(m.title())) {
                    return new Marker(m.delegate);
                }
            }
            return null;
        }

        /** The icon the code gave the marker: a Bitmap, a resource id, ... (see BitmapDescriptorFactory). */
        public Object icon(Marker marker) {
            // Throws IllegalArgumentException through state() when the marker is not on this map.
            return state(marker).icon;
        }

        /** The user taps a marker: its listener first; unless it consumes the tap, the window opens and the camera centres. */
        public void tapMarker(Marker marker) throws Exception {
            MarkerState state = state(marker);
            zzar listener = (zzar) listeners.get("setOnMarkerClickListener");
            // The tap is consumed only when a click listener is set and answers true; in that case
            // no window opens and the camera stays put.
            if (listener == null || !listener.zza(state.delegate)) {
                showInfoWindow(state);
                // Goes through the same path as an app update, so the camera listeners hear reason
                // 3 after the main looper runs, not the gesture reason.
                moveCamera(ObjectWrapper.wrap(cameraUpdate("newLatLng", new Object[]{state.props.get("Position")})), null);
            }
        }

        /** The user taps the open info window of a marker. */
        public void tapInfoWindow(Marker marker) throws Exception {
            MarkerState state = state(marker);
            // A window opens only for a titled marker that was tapped or shown, so tapping an
            // untitled marker and then its window fails here.
            if (!state.infoWindowShown()) {
                throw new IllegalStateException("the info window of " + state.title() + " is not open");
            }
            zzab listener = (zzab) listeners.get("setOnInfoWindowClickListener");
            if (listener != null) {
                listener.zze(state.delegate);
            }
        }

        /** The user taps the map away from any marker: open windows close, the listener hears the point. */
        public void tapMap(LatLng point) throws Exception {
            // Every window closes, even when no map click listener is set.
            for (MarkerState m : markers) {
                m.props.put("InfoWindowShown", false);
            }
            zzaj listener = (zzaj) listeners.get("setOnMapClickListener");
            if (listener != null) {
                listener.onMapClick(point);
            }
        }

        /** The user pans the map until the centre of the screen is on the point. */
        public void drag(LatLng target) throws Exception {
            // When scrolling is disabled the call is a silent no-op: the camera does not change
            // and no listener hears anything.
            if (!setting("ScrollGesturesEnabled")) {
                return;
            }
            camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
            // Unlike moveCamera, the listeners hear the gesture at once, before drag returns.
            cameraMoved(REASON_GESTURE, null);
        }

        /** A camera update from the code: the camera goes there, the listeners hear of it once it stops. */
        private void moveCamera(IObjectWrapper update, zzc callback) {
            @SuppressWarnings("unchecked")
            UnaryOperator<CameraPosition> op = (UnaryOperator<CameraPosition>) ObjectWrapper.unwrap(update);
            // The camera changes right away; only the notifications wait for the main looper.
            camera = op.apply(camera);
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    cameraMoved(REASON_DEVELOPER_ANIMATION, callback);
                } catch (Exception e) {
                    // The Runnable cannot throw checked exceptions, so a listener's failure is
                    // rethrown unchecked from the looper.
                    throw new IllegalStateException(e);
                }
            });
        }

        /**
         * Each registered listener is called in a fixed order: move started with its reason, move,
         * the update's finish callback, change with the new camera, then idle.
         */
        private void cameraMoved(int reason, zzc callback) throws Exception {
            com.google.android.gms.maps.internal.zzt started =
                    (com.google.android.gms.maps.internal.zzt) listeners.get("setOnCameraMoveStartedListener");
            if (started != null) {
                started.onCameraMoveStarted(reason);
            }
            zzr moving = (zzr) listeners.get("setOnCameraMoveListener");
            if (moving != null) {
                moving.onCameraMove();
            }
            if (callback != null) {
                callback.onFinish();
            }
            zzl changed = (zzl) listeners.get("setOnCameraChangeListener");
            if (changed != null) {
                changed.onCameraChange(camera);
            }
            zzn idle = (zzn) listeners.get("setOnCameraIdleListener");
            if (idle != null) {
                idle.onCameraIdle();
            }
        }

        private void showInfoWindow(MarkerState shown) {
            for (MarkerState m : markers) {
                // At most one window is open at a time: showing one closes the rest, and a marker
                // with no title keeps its window closed.
                m.props.put("InfoWindowShown", m == shown && m.title() != null);
            }
        }

        private MarkerState state(Marker marker) {
            for (MarkerState m : markers) {
                // Matches through Marker.equals, which for these delegates is true only for the
                // same delegate.
                if (new Marker(m.delegate).equals(marker)) {
                    return m;
                }
            }
            // A removed marker, or one from another map, ends up here.
            throw new IllegalArgumentException("not a marker on this map: " + marker);
        }

        /** What the code set on one marker: its properties by name (Position, Title, Visible, ...), its icon and tag. */
        private final class MarkerState {
            final String id;
            final zzt delegate;
            final Map<String, Object> props = new HashMap<>();
            Object icon;
            Object tag;

            MarkerState(MarkerOptions options, String id) {
                this.id = id;
                // A snapshot of the options at add time; later setters on the Marker overwrite
                // these entries by name.
                props.put("Position", options.getPosition());
                props.put("Title", options.getTitle());
                props.put("Snippet", options.getSnippet());
                props.put("Visible", options.isVisible());
                props.put("Draggable", options.isDraggable());
                props.put("ZIndex", options.getZIndex());
                props.put("Alpha", options.getAlpha());
                props.put("InfoWindowShown", false);
                BitmapDescriptor descriptor = options.getIcon();
                // Unwraps the value captured by the icon factory proxy, such as the bitmap or
                // resource id the app passed in.
                icon = descriptor == null ? null : ObjectWrapper.unwrap(descriptor.zzb());
                delegate = proxy(zzt.class, this::call);
            }

            String title() {
                return (String) props.get("Title");
            }

            boolean infoWindowShown() {
                return (Boolean) props.get("InfoWindowShown");
            }

            private Object call(Object p, Method m, Object[] a) {
                String name = m.getName();
                switch (name) {
                    case "remove":
                        // After removal, passing this marker to tapMarker, icon or similar throws,
                        // because state() no longer finds it.
                        markers.remove(this);
                        return null;
                    case "getId":
                        return id;
                    case "showInfoWindow":
                        showInfoWindow(this);
                        return null;
                    case "hideInfoWindow":
                        props.put("InfoWindowShown", false);
                        return null;
                    case "zzg":
                        // Replaces the icon, so icon(marker) reflects icon changes made after the
                        // marker was added.
                        icon = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                        return null;
                    case "zze":
                        // The stored tag is kept unwrapped and is wrapped again when zzk reads it.
                        tag = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                        return null;
                    case "zzk":
                        return ObjectWrapper.wrap(tag);
                    case "zzj":
                        // With no arguments the proxy receives null and returns a hash of the id.
                        // With one argument it is true only for this same delegate.
                        return a == null ? id.hashCode() : (Object) (a[0] == delegate);
                    default:
                        // Generic properties are stored by name: setPosition(x) stores under
                        // "Position".
                        if (name.startsWith("set")) {
                            props.put(name.substring(3), a[0]);
                            return null;
                        }
                        // Reads the name after "is" or after three characters, so getTitle and
                        // isVisible find "Title" and "Visible". Unknown keys get the default from
                        // none.
                        String key = name.substring(name.startsWith("is") ? 2 : 3);
                        return props.containsKey(key) ? props.get(key) : none(m);
                }
            }
        }
    }
}
