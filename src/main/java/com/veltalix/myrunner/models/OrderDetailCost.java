package com.veltalix.myrunner.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Gson model of one order's cost breakdown. It is Serializable so it can be passed in a Bundle or
 * Intent. Lombok generates the accessors, equals/hashCode and one constructor that takes every
 * field in declaration order, so reordering or adding fields changes that constructor's signature
 * for every caller.
 */
@Data
@AllArgsConstructor
public class OrderDetailCost implements Serializable {
    @Expose
    @SerializedName("detail_id")
    public Integer detailId;

    @Expose
    @SerializedName("order_id")
    public Integer orderId;

    //Стоимость в городе
    @Expose
    @SerializedName("accrual_city")
    public String accrualCity;

    //Стоимость поездки за городом
    @Expose
    @SerializedName("accrual_out")
    public String accrualOut;

    //Суммарное расстояние (это расстояние по чекам)
    @Expose
    @SerializedName("summary_distance")
    public String summaryDistance;

    //Итоговая цена за поездку
    @Expose
    @SerializedName("summary_cost")
    public String summaryCost;

    //Суммарное время поездки (это по чекам)
    @Expose
    @SerializedName("summary_time")
    public String summaryTime;

    //Время поездки по городу
    @Expose
    @SerializedName("city_time")
    public String cityTime;

    //Расстояние по городу
    @Expose
    @SerializedName("city_distance")
    public String cityDistance;

    //Стоимость проезда по городу
    @Expose
    @SerializedName("city_cost")
    public String cityCost;

    //Время проезда за гороом
    @Expose
    @SerializedName("out_city_time")
    public String outCityTime;

    //Расстояние проезда за гороом
    @Expose
    @SerializedName("out_city_distance")
    public String outCityDistance;

    //Стоимость за городом
    @Expose
    @SerializedName("out_city_cost")
    public String outCityCost;

    //Время ожидания по городу
    @Expose
    @SerializedName("city_time_wait")
    public String cityTimeWait;

    //Время ожидания за городом
    @Expose
    @SerializedName("out_time_wait")
    public String outTimeWait;

    //Время ожидания до подачи
    @Expose
    @SerializedName("before_time_wait")
    public String beforeTimeWait;

    //Дополнительная стоимость
    @Expose
    @SerializedName("additional_cost")
    public String additionalCost;

    /**
     * Kept as a String rather than a boolean, so callers compare the raw text. A missing key
     * leaves it null.
     */
    @Expose
    @SerializedName("is_fix")
    public String isFix;

    //Цена по городу  (данная цена рассчитана с первого километра, когда вышел за заданные первые километры)
    @Expose
    @SerializedName("city_next_km_price")
    public String cityNextKmPrice;

    //Цена за городом  (данная цена рассчитана с первого километра, когда вышел за заданные первые километры)
    @Expose
    @SerializedName("out_next_km_price")
    public String outNextKmPrice;

    //Цена подачи
    @Expose
    @SerializedName("supply_price")
    public String supplyPrice;

    //Время ожидания в городе
    @Expose
    @SerializedName("city_wait_time")
    public String cityWaitTime;

    //Время ожидания за городом
    @Expose
    @SerializedName("out_wait_time")
    public String outWaitTime;

    //Ожидание по городу. Не понреятно
    @Expose
    @SerializedName("city_wait_driving")
    public String cityWaitDriving;

    //Ожидание за городом. Не понреятно
    @Expose
    @SerializedName("out_wait_driving")
    public String outWaitDriving;

    //Цена за ожидание по городу. Не понреятно
    @Expose
    @SerializedName("city_wait_price")
    public String cityWaitPrice;

    //Цена за ожидание городом. Не понреятно
    @Expose
    @SerializedName("out_wait_price")
    public String outWaitPrice;

    //Таймер?
    @Expose
    @SerializedName("time")
    public Integer time;

    //Расстояние до точки подачи
    @Expose
    @SerializedName("distance_for_plant")
    public String distanceForPlant;

    //Оплата до точки подачи
    @Expose
    @SerializedName("planting_price")
    public String plantingPrice;

    //Что включается в подачу
    @Expose
    @SerializedName("planting_include")
    public String plantingInclude;

    //Начальная точка
    @Expose
    @SerializedName("start_point_location")
    public String startPointLocation;

    //Стоимость ожидания по городу
    @Expose
    @SerializedName("city_wait_cost")
    public String cityWaitCost;

    //Стоимость ожидания за гороом
    @Expose
    @SerializedName("out_wait_cost")
    public String outWaitCost;

    //Стоимость до точки подачи
    @Expose
    @SerializedName("distance_for_plant_cost")
    public String distanceForPlantCost;

    //Стоимость ожидания до подачи
    @Expose
    @SerializedName("before_time_wait_cost")
    public String beforeTimeWaitCost;

    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives: a String, a Double for
     * any number, a Map or List, or null. Callers must check the type before casting.
     */
    @Expose
    @SerializedName("bonus")
    public Object bonus;

    @Expose
    @SerializedName("writeoff_bonus_id")
    public Object writeoffBonusId;

    @Expose
    @SerializedName("refill_bonus_id")
    public Object refillBonusId;



    /**
     * Same Object typing as the other bonus fields. A JSON number comes back as a Double, never an
     * Integer.
     */
    @Expose
    @SerializedName("refill_bonus")
    public Object refillBonus;




    /**
     * Object typing means this field can hold a Map, a List, a number or a String depending on the
     * payload.
     */
    @Expose
    @SerializedName("city_cost_time")
    public Object cityCostTime;

    @Expose
    @SerializedName("out_city_cost_time")
    public Object outCityCostTime;



    /**
     * Declared as String, unlike the Object-typed city_cost_time fields above. A JSON object or
     * array under this key would make Gson throw while parsing.
     */
    @Expose
    @SerializedName("planting_include_time")
    public String plantingIncludeTime;

    @Expose
    @SerializedName("city_next_km_price_time")
    public String cityNextKmPriceTime;

    @Expose
    @SerializedName("out_next_km_price_time")
    public String outNextKmPriceTime;

    //Стоимость платного поля по городу, с каждого последующего километра
    @Expose
    @SerializedName("city_next_cost_unit")
    public String cityNextCostUnit;

    //Стоимость платного поля за городом, с каждого последующего километра
    @Expose
    @SerializedName("out_next_cost_unit")
    public String outNextCostUnit;

    /**
     * Money values in this class are Strings and are never parsed here. Arithmetic needs explicit
     * parsing and a null check for a missing key.
     */
    @Expose
    @SerializedName("commission")
    public String commission;

    @Expose
    @SerializedName("surcharge")
    public String surcharge;

    @Expose
    @SerializedName("tax")
    public String tax;

    /**
     * The discount value and the discount percent are separate keys. Either may be absent, and
     * either may arrive as a number or as a string.
     */
    @Expose
    @SerializedName("promo_discount_value")
    public Object promoDiscountValue;

    @Expose
    @SerializedName("promo_discount_percent")
    public Object promoDiscountPercent;

    @Expose
    @SerializedName("worker_tariff_id")
    public Object workerTariffId;

    @Expose
    @SerializedName("partner_commission")
    public Object partnerCommission;

    /**
     * Kept as raw text. Any structure inside it has to be parsed separately.
     */
    @Expose
    @SerializedName("intervals_data")
    public String intervalsData;

    @Expose
    @SerializedName("agent_commission")
    public Object agentCommission;

    @Expose
    @SerializedName("tenant_reward")
    public Object tenantReward;

    /**
     * A boxed Integer, so it is null when the key is missing. Unboxing it straight into an int
     * would throw a NullPointerException.
     */
    @Expose
    @SerializedName("is_fix_by_dispatcher")
    public Integer isFixByDispatcher;
}
