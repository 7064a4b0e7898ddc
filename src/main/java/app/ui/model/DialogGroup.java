/*
 * Holds a named list of DialogItem entries. setName and setGroupId write the same field, so the
 * later call wins, and setItems keeps the list reference it is given rather than a copy.
 */
package app.ui.model;

import java.util.ArrayList;

public class DialogGroup {
    public ArrayList<DialogItem> items;
    public String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The group id is the group's name.
    public String getGroupId() {
        return this.name;
    }

    public void setGroupId(String groupId) {
        this.name = groupId;
    }

    public ArrayList<DialogItem> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<DialogItem> items) {
        this.items = items;
    }
}
