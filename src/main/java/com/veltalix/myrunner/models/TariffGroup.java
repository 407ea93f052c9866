package com.veltalix.myrunner.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A group of tariffs shown as a tab on the main screen, stored in table "tariff_group". Saving a
 * group with a known id replaces the stored row.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "tariff_group")
@NoArgsConstructor
@AllArgsConstructor
public class TariffGroup extends Model {

    /**
     * Unique with REPLACE: saving a group whose id is already stored replaces the old row instead
     * of adding a second tab.
     */
    @Column(name = "tariff_group_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String tariffGroupId;

    @Column(name = "name")
    private String name;
}
