/*
 * Renders one processing cycle of a scene into the DMX universes and advances the scene's
 * counters, so each call moves playback on by one cycle. Given an explicit step, it renders that
 * step at full level; otherwise it activates the AC circuits of every fixture in the scene, runs
 * the scene's fade-in and fade-out state machine to get a level, then renders either the only step
 * or the current step of a cycling sequence with a crossfade at each step's start and end. All
 * playback state lives in the Scene object.
 */
package com.belvotix.arq.model;

import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.model.entity.FixtureGroup;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.SceneItem;
import com.belvotix.arq.model.entity.SceneStep;

import java.util.List;
import java.util.logging.Logger;

public class SceneWorkerHelperExecuteScene {
    private final static Logger LOG = Logger.getLogger(SceneWorkerHelperExecuteScene.class.getName());

    static void processDMX(DMXUniverses universes, Scene scene, SceneStep sceneStep,
                           List<ACCircuit> listActiveACCircuits, boolean resetCounters, boolean processFadeInOut) {


        // Resetting first lets this same call start from fresh counters.
        if (resetCounters) {
            scene.reset();
        }
        // An explicit step bypasses fade states and step counters and is drawn at full level.
        if (sceneStep != null) {
            for (SceneItem it : sceneStep.getSceneItems()) {
                if (it.getFixtureGroups() != null) {
                    for (FixtureGroup fixtureGroup : it.getFixtureGroups()) {
                        SceneWorkerACCircuit.activateACCircuit(fixtureGroup.getFixtures(), listActiveACCircuits);
                    }
                    it.ProcessSceneItem(universes, 255);
                }
            }
        } else {

            // Stays false when no step has fixture groups; then nothing is drawn and the scene
            // state does not advance.
            boolean hasFixtures = false;

            // precalc to activate al fixtures
            if (scene.getSceneSteps() != null) {
                for (SceneStep ss : scene.getSceneSteps()) {
                    if (ss.getSceneItems() != null) {
                        for (SceneItem it : ss.getSceneItems()) {
                            if (it.getFixtureGroups() != null) {
                                for (FixtureGroup fixtureGroup : it.getFixtureGroups()) {
                                    SceneWorkerACCircuit.activateACCircuit(fixtureGroup.getFixtures(), listActiveACCircuits);
                                    hasFixtures = true;
                                }
                            }
                        }
                    }
                }
            }

            if (hasFixtures) {

                int currentFadeLevel = 255;
                if (processFadeInOut) {
                    // START_FADE_OUT becomes FADE_OUT within this call, so the fade-out block
                    // below already runs its first step; with zero fade-out time the scene ends
                    // and the call returns.
                    if (scene.getState() == Scene.SceneState.START_FADE_OUT) {
                        scene.setFadeStep(0);
                        if (scene.getFadeOutTime() == 0) {
                            scene.setState(Scene.SceneState.ENDED);
                        } else {
                            scene.setState(Scene.SceneState.FADE_OUT);
                        }
                    }
                    // The first fade-in cycle is drawn black; the switch to FADE_IN is done last
                    // so the ramp begins on the next call.
                    if (scene.getState() == Scene.SceneState.START_FADE_IN) {
                        currentFadeLevel = 0;
                    }

                    if (scene.getState() == Scene.SceneState.ENDED) {
                        return; // do nothing
                    }

                    if (scene.getState() == Scene.SceneState.FADE_IN) {
                        // Time is converted to cycles, times 60 for minutes; e.g. with 100 steps,
                        // step 50 gives 50*255/100 = 127.
                        int totalFadeSteps = scene.getFadeInTime() * ArqDefaults.CICLES_IN_A_SECCOND;
                        if (scene.getFadeInTimeType() == ArqTypes.TimeType.MINUTES) {
                            totalFadeSteps = totalFadeSteps * 60;
                        }
                        // On reaching the total the level stays 255 for this call and the scene
                        // runs normally afterwards.
                        if (scene.getFadeStep() >= totalFadeSteps) {
                            scene.setState(Scene.SceneState.RUNNING);
                        } else {
                            currentFadeLevel = (scene.getFadeStep() * 255 / totalFadeSteps);
                            scene.setFadeStep(scene.getFadeStep() + 1);
                        }
                    }
                    if (scene.getState() == Scene.SceneState.FADE_OUT) {
                        int totalFadeSteps = scene.getFadeOutTime() * ArqDefaults.CICLES_IN_A_SECCOND;
                        if (scene.getFadeOutTimeType() == ArqTypes.TimeType.MINUTES) {
                            totalFadeSteps = totalFadeSteps * 60;
                        }
                        // The final fade-out cycle is drawn black; the next call returns early on
                        // ENDED.
                        if (scene.getFadeStep() >= totalFadeSteps) {
                            scene.setState(Scene.SceneState.ENDED);
                            currentFadeLevel = 0;
                        } else {
                            currentFadeLevel = (255 - (scene.getFadeStep() * 255 / totalFadeSteps));
                            scene.setFadeStep(scene.getFadeStep() + 1);
                        }
                    }

                    if (scene.getState() == Scene.SceneState.START_FADE_IN) {
                        scene.setFadeStep(0);
                        if (scene.getFadeInTime() == 0) {
                            scene.setState(Scene.SceneState.RUNNING);
                        } else {
                            scene.setState(Scene.SceneState.FADE_IN);
                        }
                    }
                }

                // Clamped to 0-255 before being passed on as the item level.
                if (currentFadeLevel > 255) {
                    currentFadeLevel = 255;
                }
                if (currentFadeLevel < 0) {
                    currentFadeLevel = 0;
                }

                // Solange die Scene noch keine Aufgabe hat bis zum Scenen-Start nichts machen !
                if (scene.getSceneSteps() != null && scene.getSceneSteps().size() > 0) {
                    // A single step is redrawn every call; step time and step fade time are not
                    // used.
                    if (scene.getSceneSteps().size() == 1) {
                        SceneStep cStep = scene.getSceneSteps().get(0); //  only use first step
                        if (cStep != null) {
                            for (SceneItem it : cStep.getSceneItems()) {
                                if (it.getFixtureGroups() != null) {
                                    it.ProcessSceneItem(universes, currentFadeLevel);
                                }
                            }
                        }
                    } else {  // scene with more than one step

                        // Steps abarbeiten
                        if (scene.getCurrentStepIndex() >= scene.getSceneSteps().size()) {
                            // Wraps to the first step after the last, and also covers a step list
                            // that shrank since the last call.
                            scene.setCurrentStepIndex(0);
                        }
                        SceneStep cStep = scene.getSceneSteps().get(scene.getCurrentStepIndex());
                        if (cStep != null) {
                            int totalStepCount = cStep.getStepTime() * ArqDefaults.CICLES_IN_A_SECCOND;
                            if (cStep.getStepTimeType() == ArqTypes.TimeType.MINUTES) {
                                totalStepCount = totalStepCount * 60;
                            }
                            int fadeStep = scene.getFadeStepTime() * ArqDefaults.CICLES_IN_A_SECCOND;
                            if (scene.getFadeStepTimeType() == ArqTypes.TimeType.MINUTES) {
                                fadeStep = fadeStep * 60;
                            }
                            // The step fade time is split, half fading in at a step's start and
                            // half fading out at its end.
                            fadeStep = fadeStep / 2; // half step time for fade out and fade in.
                            // E.g. half-fade 10 at counter 5 scales 255 by 5*255/10 = 127, giving
                            // 127.
                            if (fadeStep > scene.getCurrentStepCounter() && fadeStep > 0) {
                                // 1. Fade in
                                currentFadeLevel = currentFadeLevel * ((scene.getCurrentStepCounter() * 255 / fadeStep)) / 255;
                                if (currentFadeLevel > 255) {
                                    currentFadeLevel = 255;
                                }
                                if (currentFadeLevel < 0) {
                                    currentFadeLevel = 0;
                                }
                            } else if (scene.getCurrentStepCounter() > (totalStepCount - fadeStep) && fadeStep > 0) {
                                // 2. Fade outten
                                currentFadeLevel = currentFadeLevel * (255 - (((scene.getCurrentStepCounter() - (totalStepCount - fadeStep)) * 255 / fadeStep))) / 255; // fadedown to zero
                                // E.g. 100 step cycles, half-fade 10, counter 95: (95-90)*255/10 =
                                // 127, so 255*(255-127)/255 = 128.
                                if (currentFadeLevel > 255) {
                                    currentFadeLevel = 255;
                                }
                                if (currentFadeLevel < 0) {
                                    currentFadeLevel = 0;
                                }
                            } // 3. don't fade; keep current fade-level.

                            for (SceneItem it : cStep.getSceneItems()) {
                                if (it.getFixtureGroups() != null) {
                                    it.ProcessSceneItem(universes, currentFadeLevel);
                                }
                            }

                            // Incremented after drawing, so counter 0 is the first drawn cycle.
                            scene.setCurrentStepCounter(scene.getCurrentStepCounter() + 1);

                            // next step
                            if ((totalStepCount + 1) <= scene.getCurrentStepCounter()) {
                                // The counter runs from 0 to the step's total, so each step lasts
                                // total+1 calls.
                                scene.setCurrentStepCounter(0);
                                scene.setCurrentStepIndex(scene.getCurrentStepIndex() + 1);
                            }
                        }
                    }
                }
            }
        }
    }
}
