/*
 * Asks the geo service for a distance matrix from the client's position to a list of cars. The
 * constructor flattens the cars' coordinates into one destinations string and builds the origin
 * from the client's latitude and longitude. It then signs all five query values with the API key.
 * loadDataFromNetwork sends those same values plus the resulting hash.
 */
package com.veltalix.myrunner.network.requests;

import com.veltalix.myrunner.models.Car;
import com.veltalix.myrunner.network.interfaces.IGeoVeltalixApi;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;
import java.util.List;

import retrofit.client.Response;

public class GetDistanceMatrixRequest extends RetrofitSpiceRequest<Response, IGeoVeltalixApi> {
    private String cityId;
    private String destinations;
    private String hash;
    private String origins;
    private String tenantId;
    private String typeApp;

    public GetDistanceMatrixRequest(String apiKey, String cityId, List<Car> cars, String clientLat, String clientLon, String tenantId){
        super(Response.class, IGeoVeltalixApi.class);

        this.cityId = cityId;
        StringBuilder destinationBuilder = new StringBuilder();


        // "lat,lon" pairs separated by ';'
        for (int i = 0; i < cars.size(); i++) {
            destinationBuilder.append(cars.get(i).getLat());
            destinationBuilder.append(",");
            destinationBuilder.append(cars.get(i).getLon());

            // The separator goes only between entries. For example, cars at (55.1, 37.2) and
            // (55.3, 37.4) give "55.1,37.2;55.3,37.4". An empty list gives an empty string.
            if (i != cars.size() - 1) {
                destinationBuilder.append(";");
            }
        }
        this.destinations = String.valueOf(destinationBuilder);

        // The origin uses the same "lat,lon" form as each destination entry.
        this.origins = clientLat + "," + clientLon;
        this.tenantId = tenantId;
        this.typeApp = "client";

        // Every value sent besides the hash is signed here, in the order city_id, destinations,
        // origins, tenant_id, type_app. Changing any sent field without changing this map makes
        // the two differ.
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("city_id", this.cityId);
        values.put("destinations", this.destinations);
        values.put("origins", this.origins);
        values.put("tenant_id", this.tenantId);
        values.put("type_app", this.typeApp);

        this.hash = HashMD5.getSignature(values, apiKey);
    }


    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getDistanceMatrixResult(cityId,destinations,hash,origins,tenantId,typeApp);
    }
}
