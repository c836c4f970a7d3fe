// Stand-in for the vision engine app (not served by any registry): its social analysis engine, which groups
// the people of the person graph it is given.
package com.hihonor.visionengine;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * People seen together in a photo belong to one group, and groups sharing a person merge; the
 * owner (profile), who is in many photos, is left out so that the groups stay apart.
 */
final class SocialHandler implements EngineHandler {
    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        String profile = input.getString("social_analysis_profile");
        Map<String, String> parents = new LinkedHashMap<>();
        for (JsonElement photo : JsonParser.parseString(input.getString("social_analysis_person_graph", "[]"))
                .getAsJsonArray()) {
            String first = null;
            for (JsonElement element : photo.getAsJsonArray()) {
                String person = element.getAsString();
                if (person.equals(profile)) {
                    continue;
                }
                parents.putIfAbsent(person, person);
                if (first == null) {
                    first = person;
                } else {
                    parents.put(root(parents, person), root(parents, first));
                }
            }
        }
        Map<String, List<String>> groups = new HashMap<>();
        for (String person : parents.keySet()) {
            groups.computeIfAbsent(root(parents, person), key -> new ArrayList<>()).add(person);
        }
        List<List<String>> sorted = new ArrayList<>(groups.values());
        sorted.sort((first, second) -> second.size() - first.size());
        JsonArray result = new JsonArray();
        for (List<String> group : sorted) {
            JsonArray members = new JsonArray();
            group.forEach(members::add);
            result.add(members);
        }
        reply.putInt("resultCode", 0);
        reply.putString("social_group_result", result.toString());
        return reply;
    }

    private static String root(Map<String, String> parents, String person) {
        String root = person;
        while (!parents.get(root).equals(root)) {
            root = parents.get(root);
        }
        return root;
    }
}
