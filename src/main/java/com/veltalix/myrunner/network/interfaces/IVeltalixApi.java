/*
 * Lists the client API calls that RetrofitSpiceService registers with Retrofit 1. Each method
 * names one endpoint path: GET calls send their data in the query string, and POST calls, marked
 * @FormUrlEncoded, send it as a form body. Each method returns Response instead of taking a
 * Callback, so Retrofit runs it synchronously on the calling thread. It throws RetrofitError on a
 * network failure or a non-2xx status, and the caller must read the body stream itself. Nearly
 * every argument is a String, so the compiler cannot catch two swapped values; each call site must
 * follow its own method's order.
 */
package com.veltalix.myrunner.network.interfaces;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit description of the client API. Every call returns the raw Response; the requests parse
 * the body themselves.
 * <p>
 * The leading parameters are headers (signature, client type, tenant, language, device, client
 * version, app id and the API version "3.0.23"); their order differs from call to call, exactly as
 * the request classes pass them. The remaining parameters are the fields that each request signs,
 * under the same names as in its signed map. Null values are left out of the request.
 */
public interface IVeltalixApi {

    /*
     * Тарифы и автомобили
     */

    @GET("/getAccessibleCarModels")
    Response getAccessibleCarModels(@Header("signature") String signature,
                                    @Header("typeclient") String typeclient,
                                    @Header("tenantid") String tenantid,
                                    @Header("lang") String lang,
                                    @Header("deviceid") String deviceid,
                                    @Header("versionclient") String versionclient,
                                    @Header("appid") String appId,
                                    @Header("version") String version,
                                    @Query("tariff_id") String tariffId,
                                    @Query("current_time") String currentTime);

    /**
     * Searches for cars around the point given by from_lat and from_lon within radius. The request
     * also carries car_class_id, payment, additional_options, except_car_models and
     * worker_position. Coordinates and radius are Strings, so the caller formats them.
     * worker_position matches Tariff.workerPosition, which is null for a tariff without one, and
     * in that case Retrofit leaves the parameter out of the query. The ten query parameters are
     * declared in alphabetical order of their names, and Retrofit appends them to the URL in
     * declaration order.
     */
    @GET("/getCars")
    Response getCars(@Header("signature") String signature,
                     @Header("typeclient") String typeclient,
                     @Header("tenantid") String tenantid,
                     @Header("lang") String lang,
                     @Header("deviceid") String deviceid,
                     @Header("versionclient") String versionclient,
                     @Header("appid") String appId,
                     @Header("version") String version,
                     @Query("additional_options") String additionalOptions,
                     @Query("car_class_id") String carClassId,
                     @Query("city_id") String cityId,
                     @Query("current_time") String currentTime,
                     @Query("except_car_models") String exceptCarModels,
                     @Query("from_lat") String fromLat,
                     @Query("from_lon") String fromLon,
                     @Query("payment") String payment,
                     @Query("radius") String radius,
                     @Query("worker_position") String workerPosition);

    /**
     * Fetches the tariffs of one city, sending the client phone with city_id. Tariff rows use
     * tariff_id and city_id as a unique group with REPLACE, so saving a fetched tariff twice for
     * one city overwrites the row instead of duplicating it. A tariff that the server no longer
     * returns stays stored unless Tariff.deleteAllTariffs runs before the new rows are saved.
     */
    @GET("/getTariffs")
    Response getTariffs(@Header("signature") String signature,
                        @Header("typeclient") String typeclient,
                        @Header("tenantid") String tenantid,
                        @Header("lang") String lang,
                        @Header("deviceid") String deviceid,
                        @Header("versionclient") String versionclient,
                        @Header("appid") String appId,
                        @Header("version") String version,
                        @Query("city_id") String cityId,
                        @Query("current_time") String currentTime,
                        @Query("phone") String phone);

    /**
     * Fetches the tariff groups of a city. Saved as TariffGroup rows, a group whose
     * tariff_group_id is already stored replaces that row. Here deviceid is the first argument,
     * ahead of signature, whereas getTariffs just above takes signature first and deviceid fifth.
     * Copying arguments from one call to the other without checking would put the values under the
     * wrong headers.
     */
    @GET("/getTariffGroupsList")
    Response getTariffGroupsList(@Header("deviceid") String deviceid,
                                 @Header("signature") String signature,
                                 @Header("typeclient") String typeclient,
                                 @Header("tenantid") String tenantid,
                                 @Header("lang") String lang,
                                 @Header("versionclient") String versionclient,
                                 @Header("appid") String appId,
                                 @Header("version") String version,
                                 @Query("city_id") String cityId,
                                 @Query("current_time") String currentTime);

    /**
     * Sends no city and no phone: the only query parameter is current_time, next to the eight
     * standard headers in the signature-first order. The request therefore needs no value from
     * Profile.cityId, whose default "0" means no city, or from Profile.phone, whose default is "".
     */
    @GET("/getCities")
    Response getCities(@Header("signature") String signature,
                       @Header("typeclient") String typeclient,
                       @Header("tenantid") String tenantid,
                       @Header("lang") String lang,
                       @Header("deviceid") String deviceid,
                       @Header("versionclient") String versionclient,
                       @Header("appid") String appId,
                       @Header("version") String version,
                       @Query("current_time") String currentTime);

    /*
     * Заказы
     */

    /**
     * tariffsMap holds "tariff_id[0]", "tariff_id[1]", ... for every tariff of the city.
     */
    @FormUrlEncoded
    @POST("/postCostingOrder")
    Response postCostingOrder(@Header("deviceid") String deviceid,
                              @Header("signature") String signature,
                              @Header("typeclient") String typeclient,
                              @Header("tenantid") String tenantid,
                              @Header("lang") String lang,
                              @Header("versionclient") String versionclient,
                              @Header("appid") String appId,
                              @Header("version") String version,
                              @Field("additional_options") String additionalOptions,
                              @Field("address") String address,
                              @Field("city_id") String cityId,
                              @Field("current_time") String currentTime,
                              @Field("need_route_line") String needRouteLine,
                              @Field("order_time") String orderTime,
                              @Field("phone") String phone,
                              @FieldMap Map<String, String> tariffsMap);

    /**
     * Used both for taxi orders and for delivery orders (delivery_info); type_request "1" creates
     * the order, "2" only checks it.
     */
    @FormUrlEncoded
    @POST("/createOrder")
    Response createOrder(@Header("signature") String signature,
                         @Header("typeclient") String typeclient,
                         @Header("tenantid") String tenantid,
                         @Header("lang") String lang,
                         @Header("deviceid") String deviceid,
                         @Header("versionclient") String versionclient,
                         @Header("appid") String appId,
                         @Header("version") String version,
                         @Field("additional_options") String additionalOptions,
                         @Field("address") String address,
                         @Field("bonus_payment") int bonusPayment,
                         @Field("city_id") String cityId,
                         @Field("client_id") String clientId,
                         @Field("client_passenger_lastname") String passengerLastName,
                         @Field("client_passenger_name") String passengerName,
                         @Field("client_passenger_phone") String passengerPhone,
                         @Field("client_passenger_secondname") String passengerSecondName,
                         @Field("client_phone") String clientPhone,
                         @Field("comment") String comment,
                         @Field("company_id") String companyId,
                         @Field("current_time") String currentTime,
                         @Field("delivery_info") String deliveryInfo,
                         @Field("device_token") String deviceToken,
                         @Field("except_car_models") String exceptCarModels,
                         @Field("idempotent_key") String idempotentKey,
                         @Field("need_route_line") String needRouteLine,
                         @Field("order_time") String orderTime,
                         @Field("pan") String pan,
                         @Field("pay_type") String payType,
                         @Field("promo_code") String promoCode,
                         @Field("tariff_id") String tariffId,
                         @Field("type_request") String typeRequest,
                         @Field("unit_quantity") String unitQuantity);

    /**
     * Reads one order by order_id. need_car_photo, need_driver_photo and need_route_line are
     * Strings, so the caller picks the exact text of each flag. A flag passed as "" is still sent
     * as an empty parameter, while null drops it from the query. The headers follow the standard
     * signature-first order, with deviceid fifth.
     */
    @GET("/getOrderInfo")
    Response getOrderInfo(@Header("signature") String signature,
                          @Header("typeclient") String typeclient,
                          @Header("tenantid") String tenantid,
                          @Header("lang") String lang,
                          @Header("deviceid") String deviceid,
                          @Header("versionclient") String versionclient,
                          @Header("appid") String appId,
                          @Header("version") String version,
                          @Query("current_time") String currentTime,
                          @Query("need_car_photo") String needCarPhoto,
                          @Query("need_driver_photo") String needDriverPhoto,
                          @Query("need_route_line") String needRouteLine,
                          @Query("order_id") String orderId);

    /**
     * Takes thirteen query parameters, more than any other call in this interface: client
     * identity, a date range, photo and route flags, route_polyline, paging, status_group and
     * time_type. No deviceid header is sent. The seven headers run signature, tenantid, lang,
     * versionclient, typeclient, appid, version, so typeclient sits fifth here instead of second.
     * The caller's values must follow this order, not the one used by getOrderInfo.
     */
    @GET("/getOrderList")
    Response getOrderList(@Header("signature") String signature,
                          @Header("tenantid") String tenantid,
                          @Header("lang") String lang,
                          @Header("versionclient") String versionclient,
                          @Header("typeclient") String typeclient,
                          @Header("appid") String appId,
                          @Header("version") String version,
                          @Query("client_id") String clientId,
                          @Query("client_phone") String clientPhone,
                          @Query("current_time") String currentTime,
                          @Query("end_date") String endDate,
                          @Query("need_car_photo") String needCarPhoto,
                          @Query("need_driver_photo") String needDriverPhoto,
                          @Query("need_route_line") String needRouteLine,
                          @Query("page") String page,
                          @Query("page_size") String pageSize,
                          @Query("route_polyline") String routePolyline,
                          @Query("start_date") String startDate,
                          @Query("status_group") String statusGroup,
                          @Query("time_type") String timeType);

    /**
     * The uuid of the order is sent unsigned, in the place where other calls pass the client
     * version.
     */
    @FormUrlEncoded
    @POST("/rejectOrder")
    Response rejectOrder(@Header("signature") String signature,
                         @Header("typeclient") String typeclient,
                         @Header("tenantid") String tenantid,
                         @Header("lang") String lang,
                         @Header("deviceid") String deviceid,
                         @Field("uuid") String uuid,
                         @Header("appid") String appId,
                         @Header("version") String version,
                         @Field("comment") String comment,
                         @Field("current_time") String currentTime,
                         @Field("order_id") String orderId,
                         @Field("status_id") String statusId);

    /*
     * Исполнитель
     */

    @FormUrlEncoded
    @POST("/callbackToWorker")
    Response callbackToWorker(@Header("deviceid") String deviceid,
                              @Header("signature") String signature,
                              @Header("typeclient") String typeclient,
                              @Header("tenantid") String tenantid,
                              @Header("lang") String lang,
                              @Header("versionclient") String versionclient,
                              @Header("appid") String appId,
                              @Header("version") String version,
                              @Field("current_time") String currentTime,
                              @Field("order_id") String orderId);

    /**
     * Posts the like value for the order given by order_id as a form field. Its eight headers
     * follow the signature-first order with deviceid fifth. callbackToWorker just above carries
     * the same headers but puts deviceid first. Because both take current_time and order_id as
     * their first fields, arguments copied between the two calls line up in the body but not in
     * the headers.
     */
    @FormUrlEncoded
    @POST("/likeWorker")
    Response likeWorker(@Header("signature") String signature,
                        @Header("typeclient") String typeclient,
                        @Header("tenantid") String tenantid,
                        @Header("lang") String lang,
                        @Header("deviceid") String deviceid,
                        @Header("versionclient") String versionclient,
                        @Header("appid") String appId,
                        @Header("version") String version,
                        @Field("current_time") String currentTime,
                        @Field("like") String like,
                        @Field("order_id") String orderId);

    /**
     * No API version header here; the order uuid goes unsigned.
     */
    @FormUrlEncoded
    @POST("/tipsForWorker")
    Response tipsForWorker(@Header("signature") String signature,
                           @Header("typeclient") String typeclient,
                           @Header("versionclient") String versionclient,
                           @Header("tenantid") String tenantid,
                           @Header("lang") String lang,
                           @Header("deviceid") String deviceid,
                           @Header("appid") String appId,
                           @Field("uuid") String uuid,
                           @Field("client_id") String clientId,
                           @Field("client_phone") String clientPhone,
                           @Field("current_time") String currentTime,
                           @Field("order_id") String orderId,
                           @Field("type") String type,
                           @Field("value") String value);

    /*
     * Авторизация
     */

    @FormUrlEncoded
    @POST("/sendPassword")
    Response sendPassword(@Header("signature") String signature,
                          @Header("typeclient") String typeclient,
                          @Header("tenantid") String tenantid,
                          @Header("lang") String lang,
                          @Header("deviceid") String deviceid,
                          @Header("versionclient") String versionclient,
                          @Header("appid") String appId,
                          @Header("version") String version,
                          @Field("current_time") String currentTime,
                          @Field("phone") String phone);

    /**
     * Posts password and phone together with device_token and referral_code. city_id is the only
     * int field in this group of calls, so it cannot be null and is always sent. Profile keeps
     * cityId as a String, so the caller must convert it: the default "0" goes out as city_id=0. A
     * null referral_code is left out of the form, but "" is sent as an empty field.
     */
    @FormUrlEncoded
    @POST("/acceptPassword")
    Response acceptPassword(@Header("signature") String signature,
                            @Header("typeclient") String typeclient,
                            @Header("tenantid") String tenantid,
                            @Header("lang") String lang,
                            @Header("deviceid") String deviceid,
                            @Header("versionclient") String versionclient,
                            @Header("appid") String appId,
                            @Header("version") String version,
                            @Field("city_id") int cityId,
                            @Field("current_time") String currentTime,
                            @Field("device_token") String deviceToken,
                            @Field("password") String password,
                            @Field("phone") String phone,
                            @Field("referral_code") String referralCode);

    /*
     * Клиент
     */

    @GET("/getClientCards")
    Response getClientCards(@Header("signature") String signature,
                            @Header("tenantid") String tenantid,
                            @Header("lang") String lang,
                            @Header("typeclient") String typeclient,
                            @Header("versionclient") String versionclient,
                            @Header("appid") String appId,
                            @Header("version") String version,
                            @Query("client_id") String clientId,
                            @Query("current_time") String currentTime,
                            @Query("phone") String phone);

    /**
     * Fetches the addresses of the client's history for one city, keyed by phone and city_id. Like
     * most client-section calls, it puts deviceid first and signature second. The argument list
     * matches getTariffs except for the header order, so reusing a getTariffs call site would
     * misplace deviceid and signature.
     */
    @GET("/getClientHistoryAddress")
    Response getClientHistoryAddress(@Header("deviceid") String deviceid,
                                     @Header("signature") String signature,
                                     @Header("typeclient") String typeclient,
                                     @Header("tenantid") String tenantid,
                                     @Header("lang") String lang,
                                     @Header("versionclient") String versionclient,
                                     @Header("appid") String appId,
                                     @Header("version") String version,
                                     @Query("city_id") String cityId,
                                     @Query("current_time") String currentTime,
                                     @Query("phone") String phone);

    /**
     * Reads the client's own addresses by phone alone. Unlike getClientHistoryAddress above, no
     * city_id is sent, so the request names no city. Headers start with deviceid, then signature,
     * the same order as getClientHistoryAddress.
     */
    @GET("/getClientOwnAddresses")
    Response getClientOwnAddresses(@Header("deviceid") String deviceid,
                                   @Header("signature") String signature,
                                   @Header("typeclient") String typeclient,
                                   @Header("tenantid") String tenantid,
                                   @Header("lang") String lang,
                                   @Header("versionclient") String versionclient,
                                   @Header("appid") String appId,
                                   @Header("version") String version,
                                   @Query("current_time") String currentTime,
                                   @Query("phone") String phone);

    /**
     * Creates a saved address from its parts, city, street, house, housing, porch and apt, plus
     * lat and lon as text, a label, a comment and a type. It sends only six headers, with no
     * deviceid and no version. tenantid comes second, before lang and typeclient, the same order
     * as postUpdateOwnAddress and postDeleteOwnAddress. The thirteen form fields are declared
     * alphabetically.
     */
    @FormUrlEncoded
    @POST("/postCreateOwnAddress")
    Response postCreateOwnAddress(@Header("signature") String signature,
                                  @Header("tenantid") String tenantid,
                                  @Header("lang") String lang,
                                  @Header("typeclient") String typeclient,
                                  @Header("versionclient") String versionclient,
                                  @Header("appid") String appId,
                                  @Field("apt") String apt,
                                  @Field("city") String city,
                                  @Field("comment") String comment,
                                  @Field("current_time") String currentTime,
                                  @Field("house") String house,
                                  @Field("housing") String housing,
                                  @Field("label") String label,
                                  @Field("lat") String lat,
                                  @Field("lon") String lon,
                                  @Field("phone") String phone,
                                  @Field("porch") String porch,
                                  @Field("street") String street,
                                  @Field("type") String type);

    /**
     * Sends the same fields as postCreateOwnAddress plus id, which picks the record to change. The
     * id sits between housing and label, keeping the form fields in alphabetical order. Every
     * address part is sent again. A part passed as null is dropped from the form, while "" is sent
     * as an empty value. Headers are the same six as in the create call.
     */
    @FormUrlEncoded
    @POST("/postUpdateOwnAddress")
    Response postUpdateOwnAddress(@Header("signature") String signature,
                                  @Header("tenantid") String tenantid,
                                  @Header("lang") String lang,
                                  @Header("typeclient") String typeclient,
                                  @Header("versionclient") String versionclient,
                                  @Header("appid") String appId,
                                  @Field("apt") String apt,
                                  @Field("city") String city,
                                  @Field("comment") String comment,
                                  @Field("current_time") String currentTime,
                                  @Field("house") String house,
                                  @Field("housing") String housing,
                                  @Field("id") String id,
                                  @Field("label") String label,
                                  @Field("lat") String lat,
                                  @Field("lon") String lon,
                                  @Field("phone") String phone,
                                  @Field("porch") String porch,
                                  @Field("street") String street,
                                  @Field("type") String type);

    /**
     * Deletes one saved address chosen by id, sent with phone and current_time as form fields. It
     * uses the same six headers, without deviceid or version, as the other two own-address calls,
     * so one call site layout fits all three apart from the fields.
     */
    @FormUrlEncoded
    @POST("/postDeleteOwnAddress")
    Response postDeleteOwnAddress(@Header("signature") String signature,
                                  @Header("tenantid") String tenantid,
                                  @Header("lang") String lang,
                                  @Header("typeclient") String typeclient,
                                  @Header("versionclient") String versionclient,
                                  @Header("appid") String appId,
                                  @Field("current_time") String currentTime,
                                  @Field("id") String id,
                                  @Field("phone") String phone);

    /**
     * Sends code with the client phone and current_time in the query string. A code passed as ""
     * is still sent as code= with an empty value; only null leaves it out. Headers put deviceid
     * first.
     */
    @GET("/getReferralSystemCode")
    Response getReferralSystemCode(@Header("deviceid") String deviceid,
                                   @Header("signature") String signature,
                                   @Header("typeclient") String typeclient,
                                   @Header("tenantid") String tenantid,
                                   @Header("lang") String lang,
                                   @Header("versionclient") String versionclient,
                                   @Header("appid") String appId,
                                   @Header("version") String version,
                                   @Query("code") String code,
                                   @Query("current_time") String currentTime,
                                   @Query("phone") String phone);

    /**
     * Takes only current_time and phone. Its arguments are identical to getReferralSystem's, so
     * the two calls differ only in the path they request.
     */
    @GET("/getReferralSystemList")
    Response getReferralSystemList(@Header("deviceid") String deviceid,
                                   @Header("signature") String signature,
                                   @Header("typeclient") String typeclient,
                                   @Header("tenantid") String tenantid,
                                   @Header("lang") String lang,
                                   @Header("versionclient") String versionclient,
                                   @Header("appid") String appId,
                                   @Header("version") String version,
                                   @Query("current_time") String currentTime,
                                   @Query("phone") String phone);

    /*
     * Настройки, страницы, новости
     */

    @GET("/getPing")
    Response getPing(@Header("deviceid") String deviceid,
                     @Header("signature") String signature,
                     @Header("typeclient") String typeclient,
                     @Header("tenantid") String tenantid,
                     @Header("lang") String lang,
                     @Header("versionclient") String versionclient,
                     @Header("appid") String appId,
                     @Header("version") String version,
                     @Query("current_time") String currentTime);

    /**
     * Its argument list is identical to getPing's: the eight headers, deviceid first, then
     * current_time as the only query parameter. The same values can fill both calls in the same
     * positions. Only the path tells the requests apart.
     */
    @GET("/getSettings")
    Response getSettings(@Header("deviceid") String deviceid,
                         @Header("signature") String signature,
                         @Header("typeclient") String typeclient,
                         @Header("tenantid") String tenantid,
                         @Header("lang") String lang,
                         @Header("versionclient") String versionclient,
                         @Header("appid") String appId,
                         @Header("version") String version,
                         @Query("current_time") String currentTime);

    /**
     * Takes only the eight headers, deviceid first, and current_time. The page comes back in the
     * raw Response, and the caller reads and parses the body.
     */
    @GET("/getAgreementPage")
    Response getAgreementPage(@Header("deviceid") String deviceid,
                              @Header("signature") String signature,
                              @Header("typeclient") String typeclient,
                              @Header("tenantid") String tenantid,
                              @Header("lang") String lang,
                              @Header("versionclient") String versionclient,
                              @Header("appid") String appId,
                              @Header("version") String version,
                              @Query("current_time") String currentTime);

    /**
     * Pages the news of a city with page. Here current_time is declared before city_id, so the
     * query string is not in alphabetical order as in most calls. getNewItem below keeps the same
     * order, with id in the place of page.
     */
    @GET("/getNews")
    Response getNews(@Header("deviceid") String deviceid,
                     @Header("signature") String signature,
                     @Header("typeclient") String typeclient,
                     @Header("tenantid") String tenantid,
                     @Header("lang") String lang,
                     @Header("versionclient") String versionclient,
                     @Header("appid") String appId,
                     @Header("version") String version,
                     @Query("current_time") String currentTime,
                     @Query("city_id") String cityId,
                     @Query("page") String page);

    /**
     * The news id is sent unsigned.
     */
    @GET("/getNewItem")
    Response getNewItem(@Header("deviceid") String deviceid,
                        @Header("signature") String signature,
                        @Header("typeclient") String typeclient,
                        @Header("tenantid") String tenantid,
                        @Header("lang") String lang,
                        @Header("versionclient") String versionclient,
                        @Header("appid") String appId,
                        @Header("version") String version,
                        @Query("current_time") String currentTime,
                        @Query("city_id") String cityId,
                        @Query("id") String id);

    /*
     * Доставка
     */

    @GET("/getSpecializations")
    Response getSpecializations(@Header("deviceid") String deviceid,
                                @Header("signature") String signature,
                                @Header("typeclient") String typeclient,
                                @Header("tenantid") String tenantid,
                                @Header("lang") String lang,
                                @Header("versionclient") String versionclient,
                                @Header("appid") String appId,
                                @Header("version") String version,
                                @Query("city_id") String cityId,
                                @Query("current_time") String currentTime,
                                @Query("page") String page);

    /**
     * Lists providers of a city, filtered by provider_id, specialization_id and tariff_id. Each
     * filter is a plain String, so pass null rather than "" to leave a filter off: "" is still
     * sent as an empty parameter. Its six query parameters are the most in the delivery section.
     */
    @GET("/getProviders")
    Response getProviders(@Header("deviceid") String deviceid,
                          @Header("signature") String signature,
                          @Header("typeclient") String typeclient,
                          @Header("tenantid") String tenantid,
                          @Header("lang") String lang,
                          @Header("versionclient") String versionclient,
                          @Header("appid") String appId,
                          @Header("version") String version,
                          @Query("city_id") String cityId,
                          @Query("current_time") String currentTime,
                          @Query("page") String page,
                          @Query("provider_id") String providerId,
                          @Query("specialization_id") String specializationId,
                          @Query("tariff_id") String tariffId);

    /**
     * Fetches the items of one provider by provider_id. No city_id is sent, so the provider id
     * alone picks the list. The headers follow the deviceid-first order shared by the delivery
     * calls.
     */
    @GET("/getProviderItems")
    Response getProviderItems(@Header("deviceid") String deviceid,
                              @Header("signature") String signature,
                              @Header("typeclient") String typeclient,
                              @Header("tenantid") String tenantid,
                              @Header("lang") String lang,
                              @Header("versionclient") String versionclient,
                              @Header("appid") String appId,
                              @Header("version") String version,
                              @Query("current_time") String currentTime,
                              @Query("provider_id") String providerId);

    /**
     * Fetches one item by item_id with current_time, using the same deviceid-first header order as
     * getProviderItems. The arguments differ from that call only in the name of the last query
     * parameter.
     */
    @GET("/getItem")
    Response getItem(@Header("deviceid") String deviceid,
                     @Header("signature") String signature,
                     @Header("typeclient") String typeclient,
                     @Header("tenantid") String tenantid,
                     @Header("lang") String lang,
                     @Header("versionclient") String versionclient,
                     @Header("appid") String appId,
                     @Header("version") String version,
                     @Query("current_time") String currentTime,
                     @Query("item_id") String itemId);

    /*
     * История заказов
     */

    @GET("/getOrderRoute")
    Response getOrderRoute(@Header("signature") String signature,
                           @Header("typeclient") String typeclient,
                           @Header("tenantid") String tenantid,
                           @Header("lang") String lang,
                           @Header("deviceid") String deviceid,
                           @Header("versionclient") String versionclient,
                           @Header("appid") String appId,
                           @Header("version") String version,
                           @Query("current_time") String currentTime,
                           @Query("order_id") String orderId);

    /**
     * Pages the order history with client_id, client_phone and page. Compared with getOrderList it
     * has no page_size, date range, status or route options. Its headers use the signature-first
     * order with deviceid fifth, and it includes the deviceid that getOrderList leaves out.
     */
    @GET("/getOrdersHistory")
    Response getOrdersHistory(@Header("signature") String signature,
                              @Header("typeclient") String typeclient,
                              @Header("tenantid") String tenantid,
                              @Header("lang") String lang,
                              @Header("deviceid") String deviceid,
                              @Header("versionclient") String versionclient,
                              @Header("appid") String appId,
                              @Header("version") String version,
                              @Query("client_id") String clientId,
                              @Query("client_phone") String clientPhone,
                              @Query("current_time") String currentTime,
                              @Query("page") String page);

    /*
     * Client profile, balances, cards, bonus and referral programme; pages
     */

    @GET("/getClientBalances")
    Response getClientBalances(@Header("deviceid") String deviceid,
                               @Header("signature") String signature,
                               @Header("typeclient") String typeclient,
                               @Header("tenantid") String tenantid,
                               @Header("lang") String lang,
                               @Header("versionclient") String versionclient,
                               @Header("appid") String appId,
                               @Header("version") String version,
                               @Query("city_id") String cityId,
                               @Query("current_time") String currentTime,
                               @Query("phone") String phone);

    /**
     * Fetches the client profile by phone alone. No client_id is sent, unlike getClientCards or
     * createClientCard. Headers start with deviceid, then signature.
     */
    @GET("/getClientProfile")
    Response getClientProfile(@Header("deviceid") String deviceid,
                              @Header("signature") String signature,
                              @Header("typeclient") String typeclient,
                              @Header("tenantid") String tenantid,
                              @Header("lang") String lang,
                              @Header("versionclient") String versionclient,
                              @Header("appid") String appId,
                              @Header("version") String version,
                              @Query("current_time") String currentTime,
                              @Query("phone") String phone);

    /**
     * Posts email, name, phone and surname. Profile also keeps patronymic, birth and photo, but
     * this call has no fields for them, so they cannot be changed through it. A field passed as ""
     * is sent as an empty value, while null drops it from the form.
     */
    @FormUrlEncoded
    @POST("/updateClientProfile")
    Response updateClientProfile(@Header("deviceid") String deviceid,
                                 @Header("signature") String signature,
                                 @Header("typeclient") String typeclient,
                                 @Header("tenantid") String tenantid,
                                 @Header("lang") String lang,
                                 @Header("versionclient") String versionclient,
                                 @Header("appid") String appId,
                                 @Header("version") String version,
                                 @Field("current_time") String currentTime,
                                 @Field("email") String email,
                                 @Field("name") String name,
                                 @Field("phone") String phone,
                                 @Field("surname") String surname);

    /**
     * Has the same arguments as getReferralSystemList, current_time and phone under the
     * deviceid-first headers. Only the path tells the two requests apart.
     */
    @GET("/getReferralSystem")
    Response getReferralSystem(@Header("deviceid") String deviceid,
                               @Header("signature") String signature,
                               @Header("typeclient") String typeclient,
                               @Header("tenantid") String tenantid,
                               @Header("lang") String lang,
                               @Header("versionclient") String versionclient,
                               @Header("appid") String appId,
                               @Header("version") String version,
                               @Query("current_time") String currentTime,
                               @Query("phone") String phone);

    /**
     * Sends only current_time beside the deviceid-first headers, so it needs no city, phone or
     * client id from Profile.
     */
    @GET("/getDownloadLinks")
    Response getDownloadLinks(@Header("deviceid") String deviceid,
                              @Header("signature") String signature,
                              @Header("typeclient") String typeclient,
                              @Header("tenantid") String tenantid,
                              @Header("lang") String lang,
                              @Header("versionclient") String versionclient,
                              @Header("appid") String appId,
                              @Header("version") String version,
                              @Query("current_time") String currentTime);

    /**
     * Has the same argument list as getAgreementPage, getSettings and getPing. Only the path
     * separates these requests.
     */
    @GET("/getConfidentialPage")
    Response getConfidentialPage(@Header("deviceid") String deviceid,
                                 @Header("signature") String signature,
                                 @Header("typeclient") String typeclient,
                                 @Header("tenantid") String tenantid,
                                 @Header("lang") String lang,
                                 @Header("versionclient") String versionclient,
                                 @Header("appid") String appId,
                                 @Header("version") String version,
                                 @Query("current_time") String currentTime);

    /**
     * Posts phone and current_time as form fields. Unlike most POST calls here, it carries no
     * client_id or order_id.
     */
    @FormUrlEncoded
    @POST("/activateBonusSystem")
    Response activateBonusSystem(@Header("deviceid") String deviceid,
                                 @Header("signature") String signature,
                                 @Header("typeclient") String typeclient,
                                 @Header("tenantid") String tenantid,
                                 @Header("lang") String lang,
                                 @Header("versionclient") String versionclient,
                                 @Header("appid") String appId,
                                 @Header("version") String version,
                                 @Field("current_time") String currentTime,
                                 @Field("phone") String phone);

    /**
     * Posts client_id and phone with current_time. checkClientCard below takes the same fields
     * plus order_id, with the same deviceid-first headers.
     */
    @FormUrlEncoded
    @POST("/createClientCard")
    Response createClientCard(@Header("deviceid") String deviceid,
                              @Header("signature") String signature,
                              @Header("typeclient") String typeclient,
                              @Header("tenantid") String tenantid,
                              @Header("lang") String lang,
                              @Header("versionclient") String versionclient,
                              @Header("appid") String appId,
                              @Header("version") String version,
                              @Field("client_id") String clientId,
                              @Field("current_time") String currentTime,
                              @Field("phone") String phone);

    /**
     * Adds order_id to the fields of createClientCard, in alphabetical order: client_id,
     * current_time, order_id, phone. Passing null for order_id drops it from the form, so the body
     * then matches createClientCard's apart from the path.
     */
    @FormUrlEncoded
    @POST("/checkClientCard")
    Response checkClientCard(@Header("deviceid") String deviceid,
                             @Header("signature") String signature,
                             @Header("typeclient") String typeclient,
                             @Header("tenantid") String tenantid,
                             @Header("lang") String lang,
                             @Header("versionclient") String versionclient,
                             @Header("appid") String appId,
                             @Header("version") String version,
                             @Field("client_id") String clientId,
                             @Field("current_time") String currentTime,
                             @Field("order_id") String orderId,
                             @Field("phone") String phone);

    /**
     * Posts a comment for the order given by order_id, with current_time. Its headers use the
     * signature-first order with deviceid fifth. getEditOrderResult below is looked up by
     * update_id, not by order_id.
     */
    @FormUrlEncoded
    @POST("/editOrder")
    Response editOrder(@Header("signature") String signature,
                       @Header("typeclient") String typeclient,
                       @Header("tenantid") String tenantid,
                       @Header("lang") String lang,
                       @Header("deviceid") String deviceid,
                       @Header("versionclient") String versionclient,
                       @Header("appid") String appId,
                       @Header("version") String version,
                       @Field("comment") String comment,
                       @Field("current_time") String currentTime,
                       @Field("order_id") String orderId);

    /**
     * Looks up the result by update_id rather than order_id, so the caller needs an update_id from
     * an earlier response. It uses the same header order as editOrder.
     */
    @GET("/getEditOrderResult")
    Response getEditOrderResult(@Header("signature") String signature,
                                @Header("typeclient") String typeclient,
                                @Header("tenantid") String tenantid,
                                @Header("lang") String lang,
                                @Header("deviceid") String deviceid,
                                @Header("versionclient") String versionclient,
                                @Header("appid") String appId,
                                @Header("version") String version,
                                @Query("current_time") String currentTime,
                                @Query("update_id") String updateId);
}
