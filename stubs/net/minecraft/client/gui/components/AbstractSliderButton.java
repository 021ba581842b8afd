// Stand-in for the host (Minecraft 1.20.1 / Forge): a slider holding a value from 0 to 1.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    public double getValue() { return f_93577_; }

    /** Moves the handle to a fraction of the track, applies the value, then refreshes the message. */
    public void setValueFromMouse(double fraction) {
        f_93577_ = Math.max(0.0, Math.min(1.0, fraction));
        // Applied even when unchanged; Minecraft applies only a change.
        m_5697_();
        m_5695_();
    }
}
