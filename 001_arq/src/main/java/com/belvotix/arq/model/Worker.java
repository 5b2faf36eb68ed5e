package com.belvotix.arq.model;

/**
 * Definição geral dos Workers.
 * 
 * Além de executar como um Thread, possuem um método terminate que os desabilita
 * para a limpeza e finalização. 
 */

public interface Worker extends Runnable {
    
    /**
     * Counterpart to run(); implementations use it to stop work before cleanup.
     */
    void terminate();   
}
