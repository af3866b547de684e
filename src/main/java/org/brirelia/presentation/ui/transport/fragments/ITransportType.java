package org.brirelia.presentation.ui.transport.fragments;

/**
 * An item of the merged transport results list: a train (Transport) or a flight (Flight).
 */
public interface ITransportType {

    enum TransportType {
        TRAIN, AIRPLANE, CAR
    }

    TransportType getTransportType();
}
