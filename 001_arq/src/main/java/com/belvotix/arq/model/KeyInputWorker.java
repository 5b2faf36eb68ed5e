/*
 * Polls eight GPIO inputs through Pi4J every 50 ms on its own thread and mirrors the AC-circuit
 * relay state onto GPIO 11. Each input is wrapped in a PinContainer that remembers the last level
 * seen. When a pin changes to low, its position in the list selects a SceneWorker action: all off,
 * next scene, or toggling a default scene. The loop stops once terminate sets the volatile flag;
 * an exception in one pass is logged and polling goes on.
 */
package com.belvotix.arq.model;

import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinMode;
import com.pi4j.io.gpio.PinPullResistance;
import com.pi4j.io.gpio.RaspiPin;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyInputWorker implements Worker {

    private volatile boolean terminated = false;
    private static final Logger LOG = Logger.getLogger(KeyInputWorker.class.getName());

    private final ArrayList<PinContainer> pins = new ArrayList<>();
    private final GpioPinDigitalOutput relayPin;

//Singleton
    private static KeyInputWorker instance;

    /**
     * Synchronized so that concurrent first callers still share a single instance.
     */
    public static synchronized KeyInputWorker getInstance() {
        if (instance == null) {
            instance = new KeyInputWorker();
        }
        return instance;
    }

    public KeyInputWorker() {
        LOG.setLevel(Level.ALL);

        //GPIO-11
        relayPin = GpioFactory.getInstance().provisionDigitalOutputPin(RaspiPin.GPIO_11);
        relayPin.setMode(PinMode.DIGITAL_OUTPUT);
        // The relay starts low, which is off; the loop drives it high to switch it on.
        relayPin.low(); //active high
        //populate pins signals
        pins.clear();
        // List order matters: index i is the value executeSceneWorker switches on, which puts GPIO
        // 10 at index 7.
        pins.add(new PinContainer(RaspiPin.GPIO_00));
        pins.add(new PinContainer(RaspiPin.GPIO_01));
        pins.add(new PinContainer(RaspiPin.GPIO_02));
        pins.add(new PinContainer(RaspiPin.GPIO_03));
        pins.add(new PinContainer(RaspiPin.GPIO_04));
        pins.add(new PinContainer(RaspiPin.GPIO_05));
        pins.add(new PinContainer(RaspiPin.GPIO_06));
        pins.add(new PinContainer(RaspiPin.GPIO_10));
    }

// interface Runnable
    @Override
    public void run() {
        try {
            while (!terminated) {
                try {
                    // Sleeping first means every pass, the first included, waits 50 ms; an
                    // interrupt is caught by the inner handler and polling continues.
                    Thread.sleep(50);

                    //Atualizar sinal do relé conforme os circuitos AC
                    if (SceneWorkerACCircuit.getRelayOn()) {
                        // The relay is rewritten on every pass from SceneWorkerACCircuit's flag,
                        // so it follows changes within about 50 ms.
                        relayPin.high();
                    }else{
                        relayPin.low();
                    }

                    //Verificar o estado das entradas
                    for (int i = 0; i < pins.size(); i++) {
                        PinContainer pc = pins.get(i);
                        boolean state = pc.getPin().isHigh();
                        //Ainda deixando o código olhar borda de descida e subida caso seja necessário
                        if (state != pc.isPinState()) {
                            //Houve mudança de estado do botão, atualizar a lista e executar o aplicativo correspondente
                            pc.setPinState(state);
                            // Only a high-to-low change triggers an action; a low-to-high change
                            // just updates the stored level.
                            if (!state) {
                                executeSceneWorker(i);
                            }
                        }
                    }
                } catch (Exception ex) {
                    LOG.log(Level.SEVERE, "KeyInputWorker loop error", ex);
                }

            }
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "KeyInputWorker root error", ex);
        }
    }

    @Override
    public void terminate() {
        terminated = true;
    }

//Privado    
    private void executeSceneWorker(int pinId) {
        switch (pinId) {
            case 0: //GPIO-00
                SceneWorker.getInstance().turnAllOff();
                break;
            case 1: //GPIO-01
                SceneWorker.getInstance().activateNextScene();
                break;
            case 2: //GPIO-02
            case 3: //GPIO-03
            case 4: //GPIO-04
            case 5: //GPIO-05
            case 6: //GPIO-06
                // Pins 2 to 6 toggle default scenes 1 to 5 (pin 4 toggles DEF3), and pin 7 on GPIO
                // 10 toggles DEF6.
                SceneWorker.getInstance().toogleDefaultScene(pinId - 1);
                break;
            case 7: //GPIO-10
                SceneWorker.getInstance().toogleDefaultScene(6);
                break;
            default:
                break;
        }
    }



//Classe interna PinContainer
    class PinContainer {

        private GpioPinDigitalInput pin;
        private boolean pinState = false;

        public PinContainer(Pin gpioPin) {
            // The pull-down keeps an unconnected input low; the level is read here so the first
            // poll does not see a false change.
            pin = GpioFactory.getInstance().provisionDigitalInputPin(gpioPin, PinPullResistance.PULL_DOWN);
            pinState = pin.isHigh();
        }

        public GpioPinDigitalInput getPin() {
            return pin;
        }

        public void setPin(GpioPinDigitalInput pin) {
            this.pin = pin;
        }

        public boolean isPinState() {
            return pinState;
        }

        public void setPinState(boolean pinState) {
            this.pinState = pinState;
        }

    }
}
