/*
 * Wraps one address as a map marker, using the loc drawable at the address's latitude and
 * longitude. A null address leaves the options unset, so putOnMap adds nothing; otherwise each
 * putOnMap call adds one more overlay to the map.
 */
package com.tallatro.maintenance.components.widget;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.tallatro.maintenance.R;
import com.tallatro.maintenance.pojos.AddressInfo;

public class SimpleMarker {
    LatLng latLng;
    OverlayOptions options;

    public SimpleMarker(AddressInfo addressInfo) {
        if(addressInfo!=null){
            latLng = new LatLng(addressInfo.getLat(), addressInfo.getLon());
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.loc);
            options = new MarkerOptions().icon(bitmap).position(latLng);
        }
    }

    public void putOnMap(MapView mapView){
        if(options!=null){
            mapView.getMap().addOverlay(options);
        }
    }
}
