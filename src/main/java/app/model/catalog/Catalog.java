/*
 * Nested data types describe a catalog, where a Section has a title, a description and a List of
 * Items, and each Item carries code, subject, author, note, label and an ArrayList of Attributes.
 * An Attribute describes one property through key, value, default value, unit, format, data type,
 * display name, tag, option and description. Data is moved only by assigning public fields or
 * calling plain getters and setters. Several setters have parameter names that do not match the
 * field they write, and each of these writes the field named by the method, not the one named by
 * its parameter.
 */
package app.model.catalog;

import java.util.ArrayList;
import java.util.List;

public class Catalog {


    public void setGroups(ArrayList<Section> sections) {};


    public void reset( String value) {}




        public void setOffset(int offset) { }

    public void setPageSize( int page_size) { }

    /**
     * A Section stores its items list as it is given and does no sorting, filtering or copying.
     */
    public static class Section {





        public void clearHeader(String description) { }

        public String getTitle() { return title; }

        public String getDescription() {
            return description;
        }

        /**
         * setDescription has a parameter named title but writes description, and setTitle has a
         * parameter named description but writes title.
         */
        public void setDescription(String title) { this.description = title; }

        public void setTitle(String description) { this.title = description; }

        /**
         * An Item holds both text fields and numeric fields; price, weight and kind have no
         * accessors and can be reached only as public fields.
         */
        public static class Item {
            public String getAuthor() {
                return author;
            }

            public String code;

            public ArrayList<Attribute> getAttributes() {
                return attributes;
            }

            /**
             * setSubject and setNote both take a parameter named name but write subject and note;
             * Item has no name field.
             */
            public void setSubject(String name) { this.subject = name; }

            public void setNote(String name) { this.note = name; }

            public void clearNote(String note) { }

            public String getNote() {
                return note;
            }

            public String subject;
            public void setAuthor(String author) { this.author = author; }

            public String getSubject() {
                return subject;
            }

            public String author;

            /**
             * setLabel has a parameter named status and stores it in label, which getLabel
             * returns.
             */
            public void setLabel(String status) { this.label = status; }

            public void setCode(String code) { this.code = code; }



            public String getCode() {
                return code;
            }


            public String note;

            public String getLabel() {
                return label;
            }

            /**
             * setAttributes keeps the caller's list reference, so getAttributes returns that same
             * list, and later changes made through either reference are visible through both; the
             * list is null until this setter runs.
             */
            public void setAttributes(
                  ArrayList<Attribute> attributes
            ) { this.attributes = attributes; }

            public ArrayList<Attribute> attributes;
            /**
             * Each String field starts as null; hint has a getter but no setter, and reference has
             * no accessor, so both are set only by assigning the public field.
             */
            public static class Attribute {

                public void clearKey(String name) { }

                /**
                 * setKey has a parameter named name and stores it in key, which getKey returns.
                 */
                public void setKey(String name) { this.key = name; }

                public void setOption(String option) { this.option = option; }

                public String key;

                public String getOption() {
                    return option;
                }

                public String value;

                public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }

                public void clearHint(String hint) { }

                public String getFormat() {
                    return format;
                }

                public void clearReference(String reference) { }

                public String getDisplayName() {
                    return displayName;
                }

                public void setDisplayName(String displayName) { this.displayName = displayName; }

                public void clearTag(String tag) { }

                public String description;

                public String getValue() {
                    return value;
                }

                public String reference;

                public void setUnit(String unit) { this.unit = unit; }

                public String tag;

                public void clearFormat(String format) { }

                public String displayName;

                public void setTag(String tag) { this.tag = tag; }

                public void setDataType(String dataType) { this.dataType = dataType; }

                public void setValue(String value) { this.value = value; }

                public String format;

                public void setDescription(String description) { this.description = description; }

                public String getDefaultValue() {
                    return defaultValue;
                }

                public void clearUnit(String unit) { }

                public String getKey() {
                    return key;
                }

                public void setFormat(String format) { this.format = format; }

                public void clearDataType(String dataType) { }

                public String dataType;

                public void clearDisplayName(String displayName) { }

                public String getUnit() {
                    return unit;
                }

                public String unit;

                public String getHint() {
                    return hint;
                }

                public String getTag() {
                    return tag;
                }

                public String getDescription() {
                    return description;
                }

                public void clearValue(String value) { }

                public String getDataType() {
                    return dataType;
                }


                public String hint;

                public String option;

                public String defaultValue;
            }

            public String label;

            /**
             * price and weight are primitive doubles that read 0.0 until they are assigned.
             */
            public double price;

            public String kind;

            public double weight;
        }

        public String description;

        public String title;

        public void setItems(List<Item> items) { this.items = items; }

        /**
         * items is null until setItems runs, so getItems on a fresh Section returns null rather
         * than an empty list.
         */
        public List<Item> items;

        public List<Item> getItems() {
            return items;
        }
    }
}
