/*
 * Holds a named group of members, where each member has a title and an ArrayList of details
 * carrying a weight, a label and a kind. Only getters exist, so every value is filled in by
 * assigning the public fields.
 */
package app.model.catalog;

import java.util.ArrayList;

public class Group {
    public ArrayList<Member> getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public static class Member {

        public String getTitle() {
            return title;
        }

        public ArrayList<Detail> getAttributes() {
            return attributes;
        }

        public static class Detail {
            public double getWeight() {
                return weight;
            }

            public String getLabel() {
                return label;
            }

            public String getKind() {
                return kind;
            }

            /**
             * weight is a primitive double and reads 0.0 on a detail that has not been assigned.
             */
            public double weight;
            public String label;
            public String kind;
        }

        public ArrayList<Detail> attributes;

        public String title;
    }

    public ArrayList<Member> members;

    public String name;
}
