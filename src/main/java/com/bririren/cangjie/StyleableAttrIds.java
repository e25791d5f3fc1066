/*
 * Holds three public int arrays of resource ids, eight, one and eight entries long; the references
 * are final but the elements can still be written, and every user sees such writes.
 */
package com.bririren.cangjie;

public final class StyleableAttrIds {
    public static final int[] attrIdsA = {2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976};
    public static final int[] attrIdsB = {2130771968};
    public static final int[] attrIdsC = {2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
}
