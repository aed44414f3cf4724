package com.app.foodmandu.model.event;

/**
 * Posted once the app version / notice info has been fetched. Carries no data.
 */
public class AppInfoEvent {
}
