/*
 * Maps one specialization, with id, logo and name, to a row of shop_specialization through
 * ActiveAndroid. Lombok generates accessors, both constructors, toString and an equals and
 * hashCode that also include Model's own check. Static helpers list or delete every row, and
 * getHasId exposes the id through IHasId.
 */
package com.veltalix.myrunner.models.delivery;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.veltalix.myrunner.models.base.IHasId;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Table(name = "shop_specialization")
@Getter
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class Specialization extends Model implements IHasId, Serializable {
    /**
     * Read from the JSON key id; unique with REPLACE, so saving a repeated id overwrites the
     * stored row.
     */
    @SerializedName("id")
    @Column(name = "specialization_id", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    String specializationId;

    @Column(name = "logo")
    String logo;

    @Column(name = "name")
    String name;

    /**
     * Transient, so Gson leaves it false when parsing JSON, while the is_checked column still
     * stores it.
     */
    @Column(name = "is_checked")
    transient boolean isChecked = false;

    public static List<Specialization> getSpecializations() {
        return new Select().from(Specialization.class).execute();
    }

    public static void deleteAllSpecializations() {
        new Delete().from(Specialization.class).execute();
    }

    @Override
    public String getHasId() {
        return specializationId;
    }
}
