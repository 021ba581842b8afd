// Stand-in for the host (Minecraft 1.20.1 / Forge): a named attribute with a default value and a clamp range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String name;
    private final double defaultValue, min, max;

    public Attribute(String name, double defaultValue) {
        this(name, defaultValue, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public Attribute(String name, double defaultValue, double min, double max) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public String getName() { return name; }
    public double getDefaultValue() { return defaultValue; }

    public double sanitize(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() { return name; }
}
