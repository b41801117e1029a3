// Stand-in of Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance, written from the mod's callers.
package net.minecraft.world.entity.ai.attributes;

/** One entity's value of an attribute (the stand-in has no modifiers). */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
    }

    public Attribute getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double value) { this.baseValue = value; }

    public double getValue() { return attribute.sanitizeValue(baseValue); }
}
