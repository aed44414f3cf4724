/*
 * Empty marker type; only its class carries meaning to a receiver.
 */
package com.app.foodmandu.model.event;

public class OrderDetailEvent {
}
