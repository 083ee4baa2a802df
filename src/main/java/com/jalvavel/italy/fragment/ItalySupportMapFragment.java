/*
 * Shows NodesDB entries as category-specific pins on a Google map, reports taps back to the
 * hosting activity, and lets the user search again around the point the map is centred on.
 * Arguments from createNewInstance are read in onCreate, onActivityCreated requests the map
 * asynchronously, and onMapReady wires the listeners, centres the camera and draws the stored
 * nodes. The marker-to-node-id table lives in the shared StatusTracker.mapsMarketId: addMarker
 * fills it, clearMaps empties it and onInfoWindowClick reads it. Each camera change is kept in
 * provCameraPosition, which findHere copies into StatusTracker before asking the host for a new
 * list.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.ItalySupportMapFragmentExtends;
import com.jalvavel.italy.listener.OnGenericSelectedListener;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ItalySupportMapFragment extends ItalySupportMapFragmentExtends implements
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback,
        GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnCameraChangeListener, View.OnClickListener {

    public static final String LOG_TAG = "ItalySupportMapFragment";
    /**
     * Read once when the class loads, so later changes to StatusTracker's coordinates do not move
     * this point; it only seeds the initial localCameraPosition.
     */
    public static final LatLng Roma = new LatLng(StatusTracker.CURRENTLATITUDE, StatusTracker.CURRENTLONGITUDE);
    private CameraPosition localCameraPosition = new CameraPosition.Builder().target(Roma).zoom(12).build();

    private LinkedHashMap<Integer, NodesDB> listNodesDB;
    /**
     * A value of -1 hides the find-here button; 18 and 9 choose which host callback findHere
     * calls.
     */
    private int TYPE_NODE;
    private int categoryId = -1;
    private TextView findHereTextView;
    private OnGenericSelectedListener mCallback;
    private GoogleMap googleMap;
    /**
     * Stays null until the map reports its first camera change, and findHere does nothing while it
     * is null.
     */
    private CameraPosition provCameraPosition;

    /**
     * The keys RESTORE_PARAM1 to RESTORE_PARAM3 must match those read in onCreate and written in
     * onSaveInstanceState.
     */
    public static ItalySupportMapFragment createNewInstance(LinkedHashMap<Integer, NodesDB> listNodesDB, int TYPE_NODE, int categoryId) {
        ItalySupportMapFragment fragment = new ItalySupportMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("RESTORE_PARAM1", listNodesDB);
        args.putInt("RESTORE_PARAM2", TYPE_NODE);
        args.putInt("RESTORE_PARAM3", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host activity does not implement the listener, the cast fails and is rethrown
        // with the activity's description.
        try {
            mCallback = (OnGenericSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh fragment reads its arguments. A recreated one gets back only the type and
        // category, because the node map is never saved, so it starts empty until setNewListNodes
        // supplies nodes.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                listNodesDB = (LinkedHashMap<Integer, NodesDB>) getArguments().getSerializable("RESTORE_PARAM1");
                TYPE_NODE = getArguments().getInt("RESTORE_PARAM2");
                categoryId = getArguments().getInt("RESTORE_PARAM3");
            }
        } else {
            // The default of -1 hides the find-here button when the key is absent.
            TYPE_NODE = savedInstanceState.getInt("RESTORE_PARAM2", -1);
            if (listNodesDB == null) {
                listNodesDB = new LinkedHashMap<Integer, NodesDB>();
            }
            categoryId = savedInstanceState.getInt("RESTORE_PARAM3");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While resumed, the host shows the white menu icon; onStop switches it back to the map
        // icon.
        mCallback.setDrawableMap(R.drawable.ic_menu_icon_white);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Assumes the view returned by the superclass has a FrameLayout as its first child that
        // holds the button; any other layout makes a cast throw.
        findHereTextView = (TextView) ((FrameLayout) ((ViewGroup) v).getChildAt(0)).findViewById(R.id.findHereTextView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findHereTextView.setOnClickListener(this);
        findHereTextView.setVisibility(TYPE_NODE != -1 ? View.VISIBLE : View.GONE);
        // onMapReady arrives later; until then googleMap is null, so addMarker and clearMaps skip
        // silently and the camera methods must not be called.
        getMapAsync(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("RESTORE_PARAM2", TYPE_NODE);
        outState.putInt("RESTORE_PARAM3", categoryId);
        super.onSaveInstanceState(outState);
    }


    private void findHere() {
        if (provCameraPosition != null) {
            // The camera centre becomes the shared current position that the host's search uses,
            // and the offline flag is cleared.
            StatusTracker.CURRENTLATITUDE = provCameraPosition.target.latitude;
            StatusTracker.CURRENTLONGITUDE = provCameraPosition.target.longitude;
            StatusTracker.HAVE_YOU_SURF_OFFLINE = false;
            // Type 18 searches within categoryId, type 9 searches offers, and any other type does
            // nothing.
            if (TYPE_NODE == 18) {
                mCallback.findListsNodeMapsClick(categoryId);
            } else if(TYPE_NODE == 9) {
                mCallback.findListsNodeOffertMapsClick();
            }
        }
    }


    public void setNewListNodes(LinkedHashMap<Integer, NodesDB> listNodesDB, int TYPE_NODE, int categoryId) {
        this.listNodesDB = listNodesDB;
        this.TYPE_NODE = TYPE_NODE;
        this.categoryId = categoryId;
        // Clearing first removes the old pins and their id entries. If the map is not ready, both
        // calls skip, and onMapReady draws the stored list later.
        clearMaps();
        addMarker(listNodesDB);
    }

    public void addMarker(LinkedHashMap<Integer, NodesDB> listNodesDB) {
        // A null map is ignored; nodes are added in the map's insertion order.
        if (listNodesDB != null) {
            Set<Integer> keySet = listNodesDB.keySet();
            for (Integer key : keySet) {
                NodesDB n = listNodesDB.get(key);
                addMarker(n);
            }
        }
    }

    /**
     * Unlike the map overload, this one has no null check.
     */
    public void addMarker(List<NodesDB> listNodesDB) {
        for (NodesDB nodesDB : listNodesDB) {
            addMarker(nodesDB);
        }
    }

    public void addMarker(NodesDB nodesDB) {
        // Each node must have a non-null AddressDB.
        double lat = nodesDB.getAddressDB().getLat(); // latitude
        double lng = nodesDB.getAddressDB().getLng(); // longitude
        String title = nodesDB.getTitle();
        String adress = nodesDB.getAddressDB().getAddress();
        int id = nodesDB.getId();
        int idCategoria = nodesDB.getCategory_id();
        addMarker(lat, lng, title, adress, id, idCategoria);
    }

    public void addMarker(double lat, double lng, String title, String adress, int id, int idCategoria) {
        // A node id that already has a marker is skipped only when the Play services flag is
        // false; when it is true, the same node can get a second pin.
        if (StatusTracker.mapsMarketId.containsValue(id) && !StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT) {
            return;
        }
        Marker marker;
        // Pin icon depends on the node category
        if (googleMap != null) {
            // Categories 9, 10, 11, 12 and 33 each have their own pin, and every other id gets the
            // generic one; for example, category 10 uses pin_mangiare.
            switch (idCategoria) {
                case 9:
                    marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(title).snippet(adress)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_comprare)));
                    break;
                case 10:
                    marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(title).snippet(adress)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_mangiare)));
                    break;
                case 11:
                    marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(title).snippet(adress)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_visitare)));
                    break;
                case 12:
                    marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(title).snippet(adress)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_vivere)));
                    break;
                case 33:
                    marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(title).snippet(adress)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_forexchange)));
                    break;
                default:
                    marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(title).snippet(adress)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_generic)));
                    break;
            }
            // Links the marker to its node id so that onInfoWindowClick can open the right detail.
            StatusTracker.mapsMarketId.put(marker, id);
        }
    }

    public void clearMaps() {
        if (googleMap != null) {
            // The shared table is cleared together with the map so that removed markers cannot
            // resolve to ids.
            StatusTracker.clearMapsMarket();
            googleMap.clear();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Recentres on the marker at the current zoom and opens its info window; returning true
        // stops the map from also running its default marker handling.
        LatLng latLng = marker.getPosition();
        changeCameraPositionNoZoom(latLng);
        marker.showInfoWindow();
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        // A stored id of -1 opens nothing; any other id is passed to the host to open that node's
        // detail.
        int nodeId = StatusTracker.mapsMarketId.get(marker);
        if (nodeId != -1) {
            mCallback.openNodeDetailActivity(nodeId);
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // The host's return value decides whether the map's default centring on the user's
        // location is consumed.
        return mCallback.onMyLocationButtonClick();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        provCameraPosition = cameraPosition;
    }


    public void changeCameraLocalPosition() {
        // Like every camera method here, this does nothing unless the Play services flag is set.
        // It rebuilds localCameraPosition from the current StatusTracker coordinates at zoom 12.
        if(StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT) {
            localCameraPosition = new CameraPosition.Builder().target(new LatLng(StatusTracker.CURRENTLATITUDE, StatusTracker.CURRENTLONGITUDE)).zoom(12).build();
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(localCameraPosition);
            googleMap.moveCamera(update);
        }
    }

    public void changeCameraPosition(LatLng latLng) {
        if(StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12).build();
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.moveCamera(update);
        }
    }

    public void changeCameraPositionNoZoom(LatLng latLng) {
        if(StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT) {
            // Reads the zoom from the live camera so that only the centre changes.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(googleMap.getCameraPosition().zoom).build();
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.moveCamera(update);
        }
    }

    public void changeCameraPosition(CameraPosition cameraPosition) {
        if(StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT) {
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.moveCamera(update);
        }
    }

    private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
        // Animates over 300 milliseconds; the callback is told when the animation finishes or is
        // cancelled.
        googleMap.animateCamera(update, 300, callback);
    }

    @Override
    public void onStop() {
        super.onStop();
        mCallback.setDrawableMap(R.drawable.menu_mappa_toolbar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the find-here button is handled; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.findHereTextView:
                findHere();
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnMapClickListener(this);
        this.googleMap.setOnInfoWindowClickListener(this);
        // Enabling the location layer needs location permission to have been granted.
        this.googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setOnMyLocationButtonClickListener(this);
        googleMap.setOnCameraChangeListener(this);
        // The camera is centred before the markers are drawn; on a recreated fragment, listNodesDB
        // is empty, so no pins appear yet.
        changeCameraLocalPosition();
        addMarker(listNodesDB);
    }


}
