/*
 * A plain holder of an id, a name field spelled mame, a material id and a checked state, with
 * accessors and a toString.
 */
package com.quadanex.cleanrobot.bean;

public class MaterialInfo {
    private int id;
    private String mame;
    private int materialId;
    /**
     * False by default. isChecked and setChecked follow the JavaBean boolean naming rather than
     * the field name.
     */
    private boolean isChecked;

    @Override
    public String toString() {
        // In this output the material id appears under the label materiaId.
        return "MaterialInfo{" +
                "id=" + id +
                ", mame='" + mame + '\'' +
                ", materiaId=" + materialId +
                ", isChecked=" + isChecked +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMame() {
        return mame;
    }

    public void setMame(String mame) {
        this.mame = mame;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
