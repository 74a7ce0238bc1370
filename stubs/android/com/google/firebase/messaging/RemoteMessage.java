// Stand-in for Firebase's RemoteMessage. Real messages come from Google's servers, which can't be
// had here, so messages are made with the Builder. Only getData() and the Builder's
// constructor, addData and build are here.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data)
    {
        this.data = data;
    }

    /** The message's data payload, key to value. */
    public Map<String, String> getData()
    {
        return new HashMap<String, String>(data);
    }

    public static class Builder
    {
        private final Map<String, String> data = new HashMap<String, String>();

        /** to is the address the message goes to; it must not be empty. */
        public Builder(String to)
        {
            if (to == null || to.length() == 0)
                throw new IllegalArgumentException("Invalid to: " + to);
        }

        public Builder addData(String key, String value)
        {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build()
        {
            return new RemoteMessage(new HashMap<String, String>(data));
        }
    }
}
