/*
 * Holds a book's table of contents as plain mutable data. It is a list of chapters, each carrying
 * title, path, author, url and a list of sections. Each section carries title, order, size, file
 * name, link, name and locked and free flags. Nothing here loads, validates or orders the data.
 * Getters return the stored list references directly, so changes made through them are seen by
 * every holder of the same object.
 */
package app.book.reader.model;

import java.util.List;

//模型类目录(章节)

public class ChapterList {
    /**
     * Null until setChapters is called; no empty list is created by default.
     */
    public List<Chapter> chapters;

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public static class Chapter {

        public String title;
        public String cover;
        public String path;
        public String author;
        /**
         * Null until setSections is called.
         */
        public List<Section> sections;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCover(int cover_id) {
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public List<Section> getSections() {
            return sections;
        }

        public void setSections(List<Section> sections) {
            this.sections = sections;
        }

        public void setSummary(String summary) {
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String url;


        public static class Section {

            public String title;
            /**
             * Boxed, so it can be null, and unboxing a null order into an int throws
             * NullPointerException.
             */
            public Integer order;
            public String size;

            /**
             * Read and written through getFileName and setFileName, which map to this underscored
             * field.
             */
            public String file_name;
            public String link;
            public String name;
            /**
             * Both flags default to false. Nothing here ties locked and free to each other, so
             * both can be true at once.
             */
            public boolean locked;
            public boolean free;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public Integer getOrder() {
                return order;
            }

            public void setOrder(Integer order) {
                this.order = order;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }


            public String getFileName() {
                return file_name;
            }

            public void setFileName(String fileName) {
                this.file_name = fileName;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }


            public boolean isLocked() {
                return locked;
            }

            public void setLocked(boolean locked) {
                this.locked = locked;
            }

            public boolean isFree() {
                return free;
            }

            public void setFree(boolean free) {
                this.free = free;
            }
        }
    }

    public void setQuery(String key) {
    }

    public void setPosition(int key) {
    }

    public void setKeyword(String key) {
    }

}
