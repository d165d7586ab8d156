/*
 * Holds one editable profile row: a label, its current content and two display flags. All four are
 * set together at construction and can be changed later through setters.
 */
package com.zenvodor.app.model;

import java.io.Serializable;

public class PersonalEdit implements Serializable{
        private String name;
        private String content;
        /**
         * The two flags are independent, and nothing ties one to the other.
         */
        private boolean show1;
        private boolean show8;

        /**
         * Declaring this constructor removes Java's implicit no-argument one, so every instance
         * must supply all four values.
         */
        public PersonalEdit(String name,String content,boolean show1,boolean show8){
            this.name = name;
            this.content = content;
            this.show1 = show1;
            this.show8 = show8;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isShow1() {
            return show1;
        }

        public void setShow1(boolean show1) {
            this.show1 = show1;
        }

        public boolean isShow8() {
            return show8;
        }

        public void setShow8(boolean show8) {
            this.show8 = show8;
        }
    }
