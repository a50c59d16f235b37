/*
 * Maps values along the straight line through (x0, y0) and (x1, y1); until setMapping is called,
 * the mapping is the identity.
 */
package com.galravik.obdtest;

public final class LinearScale
{
    private float scale = 1.0F;
    private float offset = 0.0F;

    public final void setMapping(final float x0, final float y0, final float x1, final float y1)
    {
        // Points (0, 10) and (2, 20) give scale 5 and offset 10; equal x0 and x1 divide by zero
        // and give an infinite or NaN scale.
        this.scale = (y1 - y0) / (x1 - x0);
        this.offset = y0 - this.scale * x0;
    }

    public final float map(final float value)
    {
        return this.scale * value + this.offset;
    }
}
