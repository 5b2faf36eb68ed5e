package com.belvotix.arq.model;

/**
 * SCENE_WORKER_INTERVAL times CICLES_IN_A_SECCOND makes one second: 40 ms × 25 = 1000 ms. Universe
 * indices run from 0 to 62.
 */
public class ArqDefaults {

    //QUANTIDADE de canais DMX para cada DMXUniverse
    public static final short DMX_CHANNEL_COUNT = 512;
    //QUANTIDADE de DMXUniverses
    public static final short DMX_TOTAL_UNIVERSES = 63;
    //INTERVALO em milisegundos entre as atualizações do SceneWorker(modo varredura)
    public static final int SCENE_WORKER_INTERVAL = 40;
    //QUANTIDADE de amostragem de um segundo
    public static final int CICLES_IN_A_SECCOND = 25;     //25 == 1 segundo

    //Porta de destino para o  protocolo Art-Net
    public static final short DEFAULT_ART_NET_PORT = 6454;
    //INTERVALO em milisegundos entre as atualizações do StatusWorker
    public static final int STATUS_WORKER_INTERVAL = 500;
    
    public static final String SCENE_WORKER = "SCENE_WORKER";
    public static final String KEY_INPUT = "KEY_INPUT";
    
    

}
