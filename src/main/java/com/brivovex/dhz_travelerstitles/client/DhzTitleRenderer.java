/*
 * Holds one title and an optional subtitle with a tick countdown, and draws them through fade-in,
 * hold and fade-out phases. displayTitle sets the text and resets timer to the sum of the three
 * phase lengths. tick lowers it by one per call, and render derives opacity from the remaining
 * ticks plus tickDelta. Settings start as built-in defaults and are replaced together by
 * updateFromConfig, so later displays and renders use the new phase lengths and layout.
 */
package com.brivovex.dhz_travelerstitles.client;

import com.brivovex.dhz_travelerstitles.config.TravelersTitlesConfig;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/** Custom title renderer drawn on the HUD */
public final class DhzTitleRenderer {
    private class_2561 title;
    private class_2561 subtitle;
    /**
     * Remaining ticks of the current title. At 0 nothing is drawn, even though title keeps its
     * last value.
     */
    private int timer;

    // Settings from config
    private boolean enabled = true;
    private int fadeInTicks = 10;
    private int displayTicks = 50;
    private int fadeOutTicks = 10;
    /**
     * Only the low 24 bits are ever set here, so OR-ing an alpha byte into it in render cannot
     * clash with the color.
     */
    private int colorRgb = 0xFFFFFF;
    private boolean shadow = true;
    private float scale = 2.1f;
    private int xOffset = 0;
    private int yOffset = -33;
    private boolean centered = true;
    private boolean subtitleEnabled = true;
    private float subtitleScale = 1.3f;
    private int subtitleTextYOffset = -35;
    private int subtitleBackdropYOffset = 5;
    private boolean backdropEnabled = true;
    private int backdropYOffset = -10;

    public void updateFromConfig(TravelersTitlesConfig.Ui ui) {
        if (ui == null) return;
        this.enabled = ui.enabled;
        this.fadeInTicks = ui.textFadeInTime;
        this.displayTicks = ui.textDisplayTime;
        this.fadeOutTicks = ui.textFadeOutTime;
        // A missing or unparsable color resets to white instead of keeping the previous value.
        this.colorRgb = parseRgb(ui.textColor, 0xFFFFFF);
        this.shadow = ui.renderShadow;
        this.scale = (float) ui.textSize;
        this.xOffset = ui.textXOffset;
        this.yOffset = ui.textYOffset;
        this.centered = ui.centerText;
        this.subtitleEnabled = ui.subtitleEnabled;
        this.subtitleScale = (float) ui.subtitleTextSize;
        this.subtitleTextYOffset = ui.subtitleTextYOffset;
        this.subtitleBackdropYOffset = ui.subtitleBackdropYOffset;
        this.backdropEnabled = ui.backdropEnabled;
        this.backdropYOffset = ui.backdropYOffset;
    }

    public void displayTitle(class_2561 title, class_2561 subtitle) {
        if (!this.enabled) return;

        this.title = title;
        // A new title restarts the full cycle even if one is mid-fade. With the defaults 10 + 50 +
        // 10, the timer becomes 70.
        this.timer = fadeInTicks + displayTicks + fadeOutTicks;

        // A null subtitle clears the previous one.
        this.subtitle = subtitle;
    }

    public void tick() {
        if (this.timer > 0) {
            --this.timer;
            if (this.timer <= 0) {
                this.clearTimer();
            }
        }
    }

    public void render(float tickDelta, class_332 ctx) {
        if (this.title == null || this.timer <= 0) return;

        // age interpolates between ticks: timer 65 with tickDelta 0.5 gives 64.5, so fades move
        // smoothly between tick calls.
        float age = this.timer - tickDelta;
        int opacity = 255;

        // Calculate opacity based on fade in/out
        if (this.timer > this.fadeOutTicks + this.displayTicks) {
            // Fade-in applies while timer is above 60 with the defaults. At timer 65 and tickDelta
            // 0, elapsed is 70 − 65 = 5 and opacity is 5 × 255 / 10 = 127.
            float elapsed = (this.fadeInTicks + this.displayTicks + this.fadeOutTicks) - age;
            opacity = (int)(elapsed * 255.0F / this.fadeInTicks);
        }

        if (this.timer <= this.fadeOutTicks) {
            // Fade-out: at timer 5 and tickDelta 0, opacity is 5 × 255 / 10 = 127. Between the two
            // phases, opacity stays at 255.
            opacity = (int)(age * 255.0F / this.fadeOutTicks);
        }

        opacity = class_3532.method_15340(opacity, 0, 255);

        // Very faint frames, with opacity 8 or less, are skipped entirely.
        if (opacity <= 8) return;

        class_310 client = class_310.method_1551();
        class_327 font = client.field_1772;
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();

        ctx.method_51448().method_22903();
        if (this.centered) {
            ctx.method_51448().method_22904(sw / 2.0, sh / 2.0, 0.0);
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Render title
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(this.scale, this.scale, this.scale);

        // Opacity 127 gives 0x7F000000; combined with the default white, this yields 0x7FFFFFFF.
        int alpha = opacity << 24 & 0xFF000000;
        int argb = this.colorRgb | alpha;

        int width = font.method_27525(this.title);
        // Centering subtracts half the text width, so width 40 with xOffset 0 gives drawX −20.
        int drawX = this.centered ? this.xOffset - width / 2 : this.xOffset;

        // Render backdrop
        if (this.backdropEnabled) {
            // The backdrop is always centered on x 0, ignoring xOffset and centered. It is tinted
            // with the title color and its fade alpha.
            drawBackdropCentered(ctx, this.backdropYOffset, width, argb);
        }

        // Render text
        ctx.method_51439(font, this.title, drawX, this.yOffset, argb, this.shadow);
        ctx.method_51448().method_22909();

        // Render subtitle
        if (this.subtitleEnabled && this.subtitle != null) {
            ctx.method_51448().method_22903();
            ctx.method_51448().method_22905(this.subtitleScale, this.subtitleScale, this.subtitleScale);

            int subWidth = font.method_27525(this.subtitle);
            int subX = this.centered ? -subWidth / 2 : 0;
            // The subtitle ignores xOffset and colorRgb: it is always white and shares the title's
            // fade alpha.
            int subArgb = 0xFFFFFF | alpha;

            if (this.backdropEnabled) {
                drawBackdropCentered(ctx, this.subtitleBackdropYOffset, subWidth, subArgb);
            }

            ctx.method_51439(font, this.subtitle, subX, this.subtitleTextYOffset, subArgb, this.shadow);
            ctx.method_51448().method_22909();
        }

        RenderSystem.disableBlend();
        ctx.method_51448().method_22909();
    }

    private void clearTimer() {
        this.timer = 0;
    }

    private static void drawBackdropCentered(class_332 ctx, int yOffset, int width, int argbTextColor) {
        class_310 client = class_310.method_1551();
        int backgroundColor = client.field_1690.method_19345(0.0F);
        // A background color of 0 skips the backdrop entirely.
        if (backgroundColor == 0) return;
        int x0 = -width / 2;
        int tinted = multiplyArgb32(backgroundColor, argbTextColor);
        // The rectangle pads the width by 2 on each side and covers 9 rows plus 2 above and below.
        // Width 40 at yOffset −10 spans x −22 to 22 and y −12 to 1.
        ctx.method_25294(x0 - 2, yOffset - 2, x0 + width + 2, yOffset + 9 + 2, tinted);
    }

    /**
     * Accepts an optional '#' and then an optional '0x' or '0X' prefix. Only the low 24 bits are
     * kept, so 'FF00FF00' yields 0x00FF00. Empty or non-hex input, or input too long for a long,
     * returns fallbackRgb.
     */
    private static int parseRgb(String maybeHex, int fallbackRgb) {
        if (maybeHex == null) return fallbackRgb;
        String s = maybeHex.trim();
        if (s.startsWith("#")) s = s.substring(1);
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        if (s.isEmpty()) return fallbackRgb;
        try {
            long v = Long.parseLong(s, 16);
            return (int)(v & 0xFFFFFFL);
        } catch (Exception ignored) {
            return fallbackRgb;
        }
    }

    /**
     * Multiplies each 8-bit channel pair and divides by 255, so 255 leaves a channel unchanged and
     * 0 clears it. Alpha 0x80 times 0x7F gives 128 × 127 / 255 = 63.
     */
    private static int multiplyArgb32(int a, int b) {
        int aA = a >>> 24 & 255;
        int aR = a >>> 16 & 255;
        int aG = a >>> 8 & 255;
        int aB = a & 255;

        int bA = b >>> 24 & 255;
        int bR = b >>> 16 & 255;
        int bG = b >>> 8 & 255;
        int bB = b & 255;

        int oA = aA * bA / 255;
        int oR = aR * bR / 255;
        int oG = aG * bG / 255;
        int oB = aB * bB / 255;

        return oA << 24 | oR << 16 | oG << 8 | oB;
    }
}
