/*
 * Holds the display resources of one icon in three states (normal, selected and disabled), plus
 * mutable selected and disabled flags and a report id. Instances are made through Builder, which
 * sets only the three resources; the flags start false and the report id starts null.
 * OperateIconStatusView reads the package-private resource fields directly and uses the flags to
 * pick one of them. The resources therefore stay fixed unless they are replaced or their titles
 * are edited.
 */
package com.tencent.qqlive.plugin.common.component.databinding;

import java.util.Objects;

public class IconStatus {

    StatusResource   selectedRes;//选中状态

    StatusResource   normalRes;//初始正常状态


    StatusResource   disableRes;//不可用状态

    String eid;

    boolean isSelected = false;

    boolean isDisabled = false;

    /**
     * Copies only the three resource references from the builder; eid, isSelected and isDisabled
     * keep their field defaults.
     */
    public IconStatus(IconStatus.Builder builder) {
        this.selectedRes = builder.selectedRes;
        this.normalRes = builder.normalRes;
        this.disableRes = builder.disableRes;
    }


    /**
     * Does not override equals, so IconStatus.equals compares these resources by reference.
     */
    public static class StatusResource {
        int imageRes;
        int titleColor;

        String title;

        public StatusResource(int titleColor, int imageRes, String title) {
            this.imageRes = imageRes;
            this.titleColor = titleColor;
            this.title = title;
        }
    }

    /**
     * Edits the title inside the existing resource object, so every holder of that same
     * StatusResource sees the new title; it does nothing while the resource is null.
     */
    public void setNormalResourceTitle(String normalResourceTitle) {
        if (normalRes != null) {
            normalRes.title = normalResourceTitle;
        }
    }

    public void setSelectResourceTitle(String selectResourceTitle) {
        if (selectedRes != null) {
            selectedRes.title = selectResourceTitle;
        }
    }

    public void setDisableResTitle(String disableResTitle) {
        if (disableRes != null) {
            disableRes.title = disableResTitle;
        }
    }

    public void setSelectedRes(StatusResource selectedRes) {
        this.selectedRes = selectedRes;
    }

    public void setDisableRes(StatusResource disableRes) {
        this.disableRes = disableRes;
    }

    public void setNormalRes(StatusResource normalRes) {
        this.normalRes = normalRes;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setReportEid(String eid) {
        this.eid = eid;
    }

    public String getReportEid() {
        return eid;
    }

    /**
     * Two statuses are equal only when the flags, the report id and the very same resource objects
     * match; separately built resources with identical values make them unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IconStatus that = (IconStatus) o;
        return isSelected == that.isSelected &&
                isDisabled == that.isDisabled &&
                Objects.equals(selectedRes, that.selectedRes) &&
                Objects.equals(normalRes, that.normalRes) &&
                Objects.equals(disableRes, that.disableRes) &&
                Objects.equals(eid, that.eid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isSelected, isDisabled, selectedRes, normalRes, disableRes, eid);
    }

    /**
     * Each build() call makes a new IconStatus that shares the builder's resource objects rather
     * than copies of them.
     */
    public static final class Builder {
        StatusResource   selectedRes;//选中状态

        StatusResource   normalRes;//初始正常状态


        private StatusResource disableRes;



        public Builder() {
        }


        public Builder setSelectedRes(StatusResource val) {
            selectedRes = val;
            return this;
        }

        public Builder setDisableRes(StatusResource val) {
            disableRes = val;
            return this;
        }

        public Builder setNormalRes(StatusResource val) {
            normalRes = val;
            return this;
        }

        public IconStatus build() {
            return new IconStatus(this);
        }
    }

}
