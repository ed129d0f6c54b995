/*
 * Plain holder that pairs an event name with a list of key/value entries, each tagged with an int
 * flag. The static factories only copy their arguments into public fields. The list is kept as the
 * same reference that was passed in, so a null list stays null.
 */
package com.dalraria.football.data;

import java.util.ArrayList;

/** A named analytics event with its typed fields. */
public class CommonEvent {
    public String name;
    public ArrayList<EventData> data;

    public static CommonEvent create(String name, ArrayList<EventData> data) {
        CommonEvent event = new CommonEvent();
        event.name = name;
        event.data = data;
        return event;
    }

    public static class EventData {
        public int flag;
        public String key;
        public String value;

        public static EventData create(int flag, String key, String value) {
            EventData eventData = new EventData();
            eventData.flag = flag;
            eventData.key = key;
            eventData.value = value;
            return eventData;
        }
    }
}
