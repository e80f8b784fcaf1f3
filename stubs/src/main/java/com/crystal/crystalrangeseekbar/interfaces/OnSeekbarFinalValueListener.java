// Stand-in for CrystalRangeSeekbar's listener, which no registry here serves.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
