// Stand-in for CrystalRangeSeekbar's CrystalSeekbar, which no registry here serves: a seekbar
// from 0 to 100 on android.widget.SeekBar. Every change of the value reaches valueChanged, and the
// value the user lets go at reaches finalValue.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;

/**
 * Extends SeekBar so tests can drive it through SeekBar's listener, unlike the library's
 * CrystalSeekbar, which draws itself as a plain View.
 */
public class CrystalSeekbar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private float minStartValue;
    private OnSeekbarChangeListener changeListener;
    private OnSeekbarFinalValueListener finalValueListener;

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(this);
    }

    public CrystalSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public void apply() {
        setProgress(Math.round(minStartValue));
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (changeListener != null) {
            changeListener.valueChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (finalValueListener != null) {
            finalValueListener.finalValue(getProgress());
        }
    }
}
