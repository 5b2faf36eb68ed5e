/*
 * Writes colour and effect values of fixtures into DMX universe buffers at addresses relative to
 * each fixture's start address. ApplyColorToFixture does the writing; ApplyColorToFixtures applies
 * one colour to a list, ApplyColorToFixtureWFade blends between two colours by step, and
 * ApplyColorToFixtureGradient picks a colour pair from a list per fixture position before
 * blending. Every path ends in ApplyColorToFixture, which optionally scales colours by a 0-255
 * fade level.
 */
package com.belvotix.arq.model;

import com.belvotix.arq.model.entity.Color;
import com.belvotix.arq.model.entity.Fixture;
import com.belvotix.arq.model.entity.SceneItem;

import java.util.List;

public class SceneWorkerApplyColorToFixture {

    public static void ApplyColorToFixtures(DMXUniverses universes, Color color, List<Fixture> listFixtures,
                                            boolean processFade, int fade0to255, SceneItem scItem) {

        listFixtures.forEach((fixture) -> {
            ApplyColorToFixture(universes, color, fixture, processFade, fade0to255, scItem);
        });

    }

    public static void ApplyColorToFixture(DMXUniverses universes, Color color, Fixture fixture,
                                           boolean processFade, int fade0to255, SceneItem scItem) {
        // Zero-based start address; each function channel is added to it, so start 10 with red
        // channel 2 writes address 11.
        int dmxChannel = fixture.getDmxChannel() - 1;
        short universe = (short) fixture.getUniverse();

        // A null scene item skips all effect channels and writes colour only.
        if (scItem != null) {
            if (fixture.isStrobeChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getStrobeChannel() + dmxChannel, (byte) scItem.getStrobe());
            }
            if (fixture.isEffectChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getEffectChannel() + dmxChannel, (byte) scItem.getEffect());
            }
            if (fixture.isEffectParameterChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getEffectParameterChannel() + dmxChannel, (byte) scItem.getEffectParameter());
            }
            if (fixture.isEffectPixelCountChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getEffectPixelCountChannel() + dmxChannel, (byte) scItem.getEffectPixelCount());
            }
            if (fixture.isOutputPixelCountChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getOutputPixelCountChannel() + dmxChannel, (byte) scItem.getOutputPixelCount());
            }
            if (fixture.isSpeedPositionChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getSpeedPositionChannel() + dmxChannel, (byte) scItem.getSpeedPosition());
            }
        }
        // Each component is scaled by fade/255 with integer division, e.g. red 200 at fade 128
        // gives 200*128/255 = 100.
        if (processFade) {
            if (fixture.isRedChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getRedChannel() + dmxChannel, (byte) (color.getR() * fade0to255 / 255));
            }
            if (fixture.isGreenChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getGreenChannel() + dmxChannel, (byte) (color.getG() * fade0to255 / 255));
            }
            if (fixture.isBlueChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getBlueChannel() + dmxChannel, (byte) (color.getB() * fade0to255 / 255));
            }
            if (fixture.isAmbarChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getAmbarChannel() + dmxChannel, (byte) (color.getA() * fade0to255 / 255));
            }
            if (fixture.isWhiteChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getWhiteChannel() + dmxChannel, (byte) (color.getW() * fade0to255 / 255));
            }
            if (fixture.isUvChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getUvChannel() + dmxChannel, (byte) (color.getU() * fade0to255 / 255));
            }
        } else {
            if (fixture.isRedChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getRedChannel() + dmxChannel, (byte) color.getR());
            }
            if (fixture.isGreenChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getGreenChannel() + dmxChannel, (byte) color.getG());
            }
            if (fixture.isBlueChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getBlueChannel() + dmxChannel, (byte) color.getB());
            }
            if (fixture.isAmbarChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getAmbarChannel() + dmxChannel, (byte) color.getA());
            }
            if (fixture.isWhiteChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getWhiteChannel() + dmxChannel, (byte) color.getW());
            }
            if (fixture.isUvChannelEnabled()) {
                universes.setChannelValue(universe, fixture.getUvChannel() + dmxChannel, (byte) color.getU());
            }
        }
        // The dimmer is always full, so brightness comes only from the colour values and the fade.
        if (fixture.isDimmerChannelEnabled()) {
            universes.setChannelValue(universe, fixture.getDimmerChannel() + dmxChannel, (byte) 255); // set dimmer to 100%
        }
    }

    public static void ApplyColorToFixtureWFade(DMXUniverses universes, Color startColor, Color endColor,
                                                int currentStep, int totStep, Fixture fixture,
                                                boolean processFade, int fade0to255, SceneItem scItem) {
        Color tempColor = new Color();

        // Clamping keeps the blend from overshooting the end colour once steps run past the total.
        if (currentStep > totStep) {
            currentStep = totStep;
        }

        // A zero total would divide by zero, so the start colour is used unchanged.
        if (totStep > 0) {
            int deltaR = endColor.getR() - startColor.getR();
            int deltaG = endColor.getG() - startColor.getG();
            int deltaB = endColor.getB() - startColor.getB();
            int deltaW = endColor.getW() - startColor.getW();
            int deltaA = endColor.getA() - startColor.getA();
            int deltaU = endColor.getU() - startColor.getU();

            // Linear blend per component, e.g. red 0 to 200 at step 5 of 10 gives 0 + 200*5/10 =
            // 100; integer division truncates toward zero.
            deltaR = startColor.getR() + deltaR * currentStep / totStep;
            deltaG = startColor.getG() + deltaG * currentStep / totStep;
            deltaB = startColor.getB() + deltaB * currentStep / totStep;
            deltaW = startColor.getW() + deltaW * currentStep / totStep;
            deltaA = startColor.getA() + deltaA * currentStep / totStep;
            deltaU = startColor.getU() + deltaU * currentStep / totStep;
            tempColor.setR(deltaR);
            tempColor.setG(deltaG);
            tempColor.setB(deltaB);
            tempColor.setW(deltaW);
            tempColor.setA(deltaA);
            tempColor.setU(deltaU);
        } else {
            // steptime is zero, we simply use first color as tempcolor.
            startColor.copyTo(tempColor);
        }

        // apply color to fixture
        ApplyColorToFixture(universes, tempColor, fixture, processFade, fade0to255, scItem);
    }

    public static void ApplyColorToFixtureGradient(DMXUniverses universes, Fixture fixture, int currentColorOnList,
                                                   int currentFixtureIndex, int totFixtures,
                                                   int currentStep, int totStep, int stepPerFixture, List<Color> colors,
                                                   boolean processFade, int fade0to255, SceneItem scItem) {

        // The list must not be empty, since the modulo below would throw an ArithmeticException.
        int size = colors.size();

        // step value of current fixture
        currentStep = currentStep + (stepPerFixture * currentFixtureIndex);

        // restrict fixture step to maximum value of defined steptime
        while (currentStep > totStep) {
            // Each whole wrap of the total moves to the next colour pair, e.g. total 100, base
            // step 50, 30 per fixture, fixture 3 gives 140, wrapped to 40 with the colour index
            // raised by one.
            currentStep = currentStep - totStep;
            currentColorOnList++;
        }

        // The index wraps around the list, so with three colours index 2 blends from the last
        // colour back to the first.
        int modulo = currentColorOnList % size;
        int moduloAdd1 = (currentColorOnList + 1) % size;

        Color startColor = colors.get(modulo);
        Color endColor = colors.get(moduloAdd1);
        Color tempColor = new Color();

        // Same blend as the two-colour fade, here between neighbouring list colours shifted per
        // fixture so the colours travel along the fixtures.
        if (totStep > 0) {
            int deltaR = endColor.getR() - startColor.getR();
            int deltaG = endColor.getG() - startColor.getG();
            int deltaB = endColor.getB() - startColor.getB();
            int deltaW = endColor.getW() - startColor.getW();
            int deltaA = endColor.getA() - startColor.getA();
            int deltaU = endColor.getU() - startColor.getU();

            deltaR = startColor.getR() + deltaR * currentStep / totStep;
            deltaG = startColor.getG() + deltaG * currentStep / totStep;
            deltaB = startColor.getB() + deltaB * currentStep / totStep;
            deltaW = startColor.getW() + deltaW * currentStep / totStep;
            deltaA = startColor.getA() + deltaA * currentStep / totStep;
            deltaU = startColor.getU() + deltaU * currentStep / totStep;
            tempColor.setR(deltaR);
            tempColor.setG(deltaG);
            tempColor.setB(deltaB);
            tempColor.setW(deltaW);
            tempColor.setA(deltaA);
            tempColor.setU(deltaU);
        } else {
            // if step time is zero, simply set start color (its the only color)
            startColor.copyTo(tempColor);
        }

        // apply color to fixture
        ApplyColorToFixture(universes, tempColor, fixture, processFade, fade0to255, scItem);
    }

}
