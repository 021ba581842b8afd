/*
 * Edits the shared ModConfig values on a two-column screen: three digit-only boxes for the army
 * size and the two intervals, and two ratio sliders. The interval boxes show seconds, so init
 * divides the stored tick counts by 20 and saving multiplies them back. Nothing reaches ModConfig
 * until Done is pressed; Cancel and Escape go back to the parent without writing, and Reset only
 * refills the widgets. Labels are kept in their own list and drawn in render rather than added as
 * widgets.
 */
package com.example.client;

import com.example.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Config screen for the mod's settings: army size, unit ratios and the
 * upgrade / reinforcement intervals (edited in seconds, stored in ticks).
 */
public class ConfigScreen extends Screen {

    private static final String PREFIX = "screen.zombie_leader.config.";
    private final Screen parent;

    private EditBox maxArmyBox;
    private EditBox reinforceBox;
    private EditBox tierIntervalBox;
    private RatioSlider cavalrySlider;
    private RatioSlider javelinSlider;
    /**
     * render casts each entry back by position, so the x, y, Component order must stay.
     */
    private final List<Object[]> labels = new ArrayList<>(); // [x, y, Component]

    public ConfigScreen(Screen parent) {
        super(Component.m_237115_(PREFIX + "title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // init runs again when the window is resized, so the old labels are dropped first to avoid
        // drawing them twice.
        this.labels.clear();
        int cx = this.f_96543_ / 2;
        int colW = 150;
        int leftX = cx - colW - 10;
        int rightX = cx + 10;

        // ----- Left column: army shape -----
        int y = 45;
        // Each row is 42 pixels tall: the label sits at y and its widget 12 pixels below it.
        int step = 42;
        this.addLabel(leftX, y, "max_army");
        this.maxArmyBox = this.addIntBox(leftX, y + 12, colW, ModConfig.MAX_ARMY_SIZE);
        y += step;
        // Sliders carry their caption in their own message, so these rows get no label.
        this.cavalrySlider = this.addSlider(leftX, y + 12, colW, ModConfig.CAVALRY_RATIO, "cavalry_ratio");
        y += step;
        this.javelinSlider = this.addSlider(leftX, y + 12, colW, ModConfig.JAVELIN_RATIO, "javelin_ratio");

        // ----- Right column: cadence -----
        y = 45;
        this.addLabel(rightX, y, "tier_interval");
        // The stored value is in ticks at 20 per second, so 120 shows as 6; integer division drops
        // any remainder, and 130 also shows as 6.
        this.tierIntervalBox = this.addIntBox(rightX, y + 12, colW, ModConfig.TIER_UPGRADE_INTERVAL / 20);
        y += step;
        this.addLabel(rightX, y, "reinforce_interval");
        this.reinforceBox = this.addIntBox(rightX, y + 12, colW, ModConfig.REINFORCE_COOLDOWN / 20);

        // ----- Bottom buttons: reset to defaults, done (saves), cancel.
        int btnY = 45 + step * 3 + 8;
        // btnY = 45 + 3*42 + 8 = 179, below the three left rows; the three 100-wide buttons span
        // cx-155 to cx+155 with 5-pixel gaps.
        this.m_142416_(Button.m_253074_(Component.m_237115_(PREFIX + "reset"), b -> this.resetDefaults())
            .m_252987_(cx - 155, btnY, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> this.saveAndClose())
            .m_252987_(cx - 50, btnY, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(CommonComponents.f_130656_, b -> this.m_7379_())
            .m_252987_(cx + 55, btnY, 100, 20).m_253136_());
    }

    private void addLabel(int x, int y, String key) {
        this.labels.add(new Object[]{x, y, Component.m_237115_(PREFIX + key)});
    }

    private EditBox addIntBox(int x, int y, int w, int value) {
        EditBox box = new EditBox(this.f_96547_, x, y, w, 20, Component.m_237119_());
        box.m_94144_(String.valueOf(value));
        // The filter also accepts the empty string, which parseOr has to handle.
        box.m_94153_(s -> s.matches("\\d*")); // digits only
        // Six digits cap the entry at 999999, so multiplying it by 20 in saveAndClose stays well
        // inside int range.
        box.m_94199_(6);
        this.m_142416_(box);
        return box;
    }

    private RatioSlider addSlider(int x, int y, int w, double value, String key) {
        RatioSlider slider = new RatioSlider(x, y, w, value, key);
        this.m_142416_(slider);
        return slider;
    }

    private void resetDefaults() {
        // The intervals are written in seconds, the same unit the boxes show.
        this.maxArmyBox.m_94144_("256");
        this.cavalrySlider.setRatio(0.30D);
        this.javelinSlider.setRatio(0.20D);
        this.tierIntervalBox.m_94144_("6");
        this.reinforceBox.m_94144_("30");
    }

    private void saveAndClose() {
        // An empty box keeps the current size, and 0 is raised to 1.
        ModConfig.MAX_ARMY_SIZE = Math.max(1, parseOr(this.maxArmyBox, ModConfig.MAX_ARMY_SIZE));
        ModConfig.CAVALRY_RATIO = this.cavalrySlider.ratio();
        ModConfig.JAVELIN_RATIO = this.javelinSlider.ratio();
        // Seconds times 20 gives ticks, with a floor of 20: an entry of 6 saves as 120, and 0
        // saves as 20.
        ModConfig.TIER_UPGRADE_INTERVAL = Math.max(20, parseOr(this.tierIntervalBox, ModConfig.TIER_UPGRADE_INTERVAL / 20) * 20);
        ModConfig.REINFORCE_COOLDOWN = Math.max(20, parseOr(this.reinforceBox, ModConfig.REINFORCE_COOLDOWN / 20) * 20);
        ModConfig.save();
        this.m_7379_();
    }

    /**
     * Returns the fallback for an empty box, the only non-numeric text the digit filter lets
     * through.
     */
    private int parseOr(EditBox box, int fallback) {
        try {
            return Integer.parseInt(box.m_94155_());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void m_7379_() {
        // The minecraft field is null until the screen has been initialized; in that case closing
        // does nothing.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Dim the world, then draw the title and field labels.
        this.m_280273_(gfx);
        // The title is centred horizontally at y = 18, in white.
        gfx.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 18, 0xFFFFFF);

        for (Object[] l : this.labels) {
            gfx.m_280430_(this.f_96547_, (Component) l[2], (int) l[0], (int) l[1], 0xA0A0A0);
        }
        // super draws the widgets last, so they appear over the dimmed background and the labels.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    /** Slider for a 0..1 ratio, shown as a percentage. */
    private static class RatioSlider extends AbstractSliderButton {
        private final String key;

        RatioSlider(int x, int y, int w, double value, String key) {
            // The slider starts at the stored ratio, and updateMessage replaces the empty caption
            // at once.
            super(x, y, w, 20, Component.m_237119_(), value);
            this.key = key;
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            // The value is shown as a rounded percent, for example 0.3 as 30%, passed as the
            // argument of the translated key.
            this.m_93666_(Component.m_237110_(PREFIX + this.key,
                Math.round(this.f_93577_ * 100.0D) + "%"));
        }

        @Override
        protected void m_5697_() {
            // Snap to 5% steps.
            this.f_93577_ = Math.round(this.f_93577_ * 20.0D) / 20.0D;
        }

        double ratio() {
            return this.f_93577_;
        }

        void setRatio(double v) {
            // Sets the value without applyValue, so there is no snapping, and refreshes the
            // caption by hand.
            this.f_93577_ = v;
            this.m_5695_();
        }
    }
}
