package unnamed;

import android.view.animation.Interpolator;

/**
 * The factory methods here only ever produce FloatKeyframe.
 */
public abstract class Keyframe implements Cloneable {
    /**
     * The fraction at which this keyframe is evaluated.
     */
    public float value;

    /**
     * The optional interpolator for this keyframe; null by default.
     */
    public Interpolator interpolator = null;

    /**
     * Constructs a Keyframe object with only the fraction specified.
     *
     * @param fraction The fraction of this keyframe.
     * @return A Keyframe object with the given fraction.
     */
    public static Keyframe ofFraction(float fraction) {
        // The keyframe value stays 0 until it is assigned.
        return new FloatKeyframe(fraction);
    }

    /**
     * Constructs a Keyframe object with the fraction and value specified.
     *
     * @param fraction The fraction of this keyframe.
     * @param value    The value of this keyframe.
     * @return A Keyframe object that consists of fraction, value tuple.
     */
    public static Keyframe ofFraction(float fraction, float value) {
        return new FloatKeyframe(fraction, value);
    }

    /**
     * Creates a copy of this Keyframe.
     *
     * @return Keyframe A new Keyframe object.
     */
    abstract public Keyframe clone();

    /**
     * Gets the fraction for this Keyframe.
     *
     * @return The fraction for this Keyframe.
     */
    public float getValue() {
        // Despite its name, this returns the fraction stored in value, not the keyframe's value.
        // Use getValueObject or getFloatValue for that.
        return value;
    }

    /**
     * Gets the value for this Keyframe as an object.
     *
     * @return The value for this Keyframe as an object.
     */
    public abstract Object getValueObject();

    /**
     * Gets the optional interpolator for this Keyframe.
     *
     * @return The optional interpolator for this Keyframe.
     */
    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Sets the interpolator for this keyframe.
     *
     * @param interpolator The interpolator for this keyframe
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public static class FloatKeyframe extends Keyframe {
        public float floatValue;

        public FloatKeyframe(float fraction, float value) {
            // The field named value holds the fraction. The keyframe's own value goes in
            // floatValue, so ofFraction(0.5f, 10f) gives value 0.5 and floatValue 10.
            this.value = fraction;
            this.floatValue = value;
            Class valueType = Float.TYPE;
        }

        public FloatKeyframe(float value) {
            this.value = value;
            Class valueType = Float.TYPE;
        }

        /**
         * Gets the value for this Keyframe.
         *
         * @return The value for this Keyframe.
         */
        @Override
        public Object getValueObject() {
            // Autoboxed to a Float on every call.
            return floatValue;
        }

        /**
         * Gets the value for this Keyframe as a float.
         *
         * @return The value for this Keyframe as a float.
         */
        public float getFloatValue() {
            return floatValue;
        }

        @Override
        public FloatKeyframe clone() {
            // The copy keeps fraction and value. The interpolator is the same instance, not a
            // copy.
            Keyframe.FloatKeyframe kf = new Keyframe.FloatKeyframe(getValue(), floatValue);
            kf.setInterpolator(getInterpolator());
            return kf;
        }
    }
}
