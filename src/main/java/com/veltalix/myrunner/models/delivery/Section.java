/*
 * Keeps a provider's product sections in the section table through ActiveAndroid and offers static
 * lookups by id, name, provider or checked flag. providerId and isChecked are transient, so Gson
 * leaves them unset when parsing JSON and their values come from the setters or the constructor.
 * getProducts builds a mixed list: for the section id 0 it walks every other section of the
 * provider and puts a ViewHolderFactory.Title with the section name before that section's Product
 * rows, and for any other id it returns that section's products alone. getHasId exposes the
 * section id through IHasId.
 */
package com.veltalix.myrunner.models.delivery;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.veltalix.myrunner.models.base.IHasId;
import com.veltalix.myrunner.views.adapters.base.ViewHolderFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "section")
public class Section extends Model implements IHasId, Serializable {
    /**
     * Transient, so not read from JSON; set it before saving, or getSections(partnerId) and
     * getProducts will not find this section.
     */
    @Column(name = "provider_id", onDelete = Column.ForeignKeyAction.CASCADE)
    transient String providerId;

    /**
     * Transient yet stored in is_checked so getCheckedSection can find it; setting it on one row
     * leaves other rows as they are, and the lookup returns a single match.
     */
    @Column(name = "is_checked")
    transient boolean isChecked;

    /**
     * Read from the JSON key id; unique with REPLACE, so saving an already stored section id
     * replaces that row.
     */
    @SerializedName("id")
    @Column(name = "section_id", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    String sectionId;

    @Column(name = "name")
    String name;

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String toString() {
        return "Section(sectionId=" + this.getSectionId() + ", providerId=" + this.getProviderId() + ", name=" + this.getName() + ", isChecked=" + this.isChecked() + ")";
    }

    public Section(String sectionId, String providerId, String name, boolean isChecked) {
        this.sectionId = sectionId;
        this.providerId = providerId;
        this.name = name;
        this.isChecked = isChecked;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Section;
    }

    /**
     * Compares sectionId and name after Model's own equals passes; providerId and isChecked are
     * not compared, so checking a section does not by itself change equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Section)) return false;
        final Section other = (Section) o;
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        final Object this$sectionId = this.getSectionId();
        final Object other$sectionId = other.getSectionId();
        if (this$sectionId == null ? other$sectionId != null : !this$sectionId.equals(other$sectionId))
            return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        return true;
    }

    /**
     * Uses the same two fields as equals on top of Model's hash, 43 standing in for null, so equal
     * sections hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        final Object $sectionId = this.getSectionId();
        result = result * PRIME + ($sectionId == null ? 43 : $sectionId.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        return result;
    }

    public String getSectionId() {
        return this.sectionId;
    }

    public String getProviderId() {
        return this.providerId;
    }

    public String getName() {
        return this.name;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public static  Section getSection(String sectionId) {
        return new Select()
                .from(Section.class)
                .where("section_id = ?", sectionId)
                .executeSingle();
    }

    /**
     * Names are not unique, so with several sections of one name across providers this returns a
     * single one of them.
     */
    public static Section getSectionByName(String name) {
        return new Select()
                .from(Section.class)
                .where("name = ?", name)
                .executeSingle();
    }

    public static Section getCheckedSection() {
        return new Select()
                .from(Section.class)
                .where("is_checked = ?", true)
                .executeSingle();
    }

    /**
     * The section_id != 0 filter leaves out the id 0 entry, which getProducts treats as all
     * sections of the provider.
     */
    public static List<Section> getSections(String partnerId) {
        return new Select().from(Section.class)
                .where("section_id != 0")
                .where("provider_id = ?", partnerId)
                .execute();
    }

    /**
     * For id 0 with sections 1 Drinks and 2 Food the list is Title Drinks, the Drinks products,
     * Title Food, the Food products; any other id gives that section's products with no title.
     * sectionId must not be null, because equals is called on it.
     */
    public static List<IHasId> getProducts(String sectionId, String partnerId) {
        List<IHasId> products = new ArrayList<>();
        if (sectionId.equals("0")) {
            for (Section section : getSections(partnerId)) {
                products.add(new ViewHolderFactory.Title(section.name));
                products.addAll(new Select().from(Product.class)
                        .where("section_id = ?", section.getSectionId())
                        .where("provider_id = ?", partnerId)
                        .execute());
            }
        } else {
            products.addAll(new Select().from(Product.class)
                    .where("section_id = ?", sectionId)
                    .where("provider_id = ?", partnerId)
                    .execute());
        }

        return products;
    }

    /**
     * Unlike getSections(partnerId), returns the rows of every provider and keeps the id 0 entry.
     */
    public static List<Section> getSections() {
        return new Select().from(Section.class).execute();
    }

    public static void deleteAllSections() {
        new Delete().from(Section.class).execute();
    }

    @Override
    public String getHasId() {
        return getSectionId();
    }

    public Section() {
    }
}
