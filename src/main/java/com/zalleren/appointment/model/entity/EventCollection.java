/*
 * Wraps a list of UserEvent records in one dataCollection field.
 */
package com.zalleren.appointment.model.entity;

import java.util.List;

public class EventCollection {
    public List<UserEvent> dataCollection;
}
