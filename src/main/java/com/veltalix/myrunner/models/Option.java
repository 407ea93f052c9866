package com.veltalix.myrunner.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * An additional option of a tariff (child seat, luggage...), stored in table "tariff_option".
 * selectedCount is how many the client chose: 0 = not chosen; a switch option holds 0 or 1.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "tariff_option")
@NoArgsConstructor
public class Option extends Model {

    /** The option id sent to the server as "option_id". */
    @Column(name = "option_id_secondary", uniqueGroups = {"option_tariff"},
            onUniqueConflicts = {Column.ConflictAction.REPLACE})
    private String optionIdSecondary;

    /**
     * Together with option_id_secondary this forms the unique group "option_tariff". Saving the
     * same option for the same tariff replaces the row; the same option under another tariff is a
     * separate row.
     */
    @Column(name = "tariff_id", uniqueGroups = {"option_tariff"},
            onUniqueConflicts = {Column.ConflictAction.REPLACE})
    private String tariffId;

    @Column(name = "option_name")
    private String optionName = "";

    /** Price as a decimal text; "0.00" is shown as free. */
    @Column(name = "price")
    private String price = "0.00";

    @Column(name = "logo")
    private String logo = "";

    /** More than 1 shows a stepper, otherwise an on/off switch. */
    @Column(name = "max_item_count")
    private int maxItemCount = 1;

    @Column(name = "selected_count")
    private int selectedCount;

    /** The chosen options (selectedCount > 0) of a tariff; an empty list for a null tariff. */
    public static List<Option> getSelectedOptions(final String tariffId) {
        // Null tariff returns an empty list without a query, so callers can iterate without a
        // check.
        if (tariffId == null) {
            return new ArrayList<>();
        }
        return new Select()
                .from(Option.class)
                .where("tariff_id = ?", tariffId)
                .where("selected_count > ?", 0)
                .execute();
    }

    /** All options of a tariff; an empty list for a null tariff. */
    public static List<Option> getOptionsFromType(final Tariff tariff) {
        if (tariff == null || tariff.getTariffId() == null) {
            return new ArrayList<>();
        }
        return new Select()
                .from(Option.class)
                .where("tariff_id = ?", tariff.getTariffId())
                .execute();
    }

    /**
     * Clears the choice on every other tariff's options; rows whose tariff_id is NULL never match
     * the != condition. A null tariff changes nothing.
     */
    public static void resetAllOptionsCheckedExceptFor(final String tariffId) {
        if (tariffId == null) {
            return;
        }
        // Only rows with a choice are touched; the tariff passed in keeps its choices.
        new Update(Option.class)
                .set("selected_count = ?", 0)
                .where("selected_count > ?", 0)
                .where("tariff_id != ?", tariffId)
                .execute();
    }
}
