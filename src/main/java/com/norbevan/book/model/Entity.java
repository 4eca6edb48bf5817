/*
 * Identifies an item by a numeric id and an optional EntityTypeEnum, and converts to and from the
 * string form "id:ordinal"; for example, id 12 with PARAGRAPH becomes "12:2". Equality needs both
 * id and type to match, while hashCode uses id only, which stays consistent with equals.
 */
package com.norbevan.book.model;

import androidx.annotation.NonNull;

import java.util.Objects;

import java.io.Serializable;

public class Entity implements Serializable {
    protected int id;
    protected EntityTypeEnum type;

    /**
     * Expects both parts; a string without a colon, such as "12", makes split[1] throw
     * ArrayIndexOutOfBoundsException.
     */
    public Entity(String str) {
        String[] split = str.split(":");
        this.id = Integer.parseInt(split[0]);
        this.type = EntityTypeEnum.values()[Integer.parseInt(split[1])];
    }

    public Entity(int id) {
        this.id = id;
    }

    public Entity(int id, EntityTypeEnum type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public EntityTypeEnum getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof Entity)) return false;

        Entity entity = (Entity)obj;
        return id == entity.getId() && type == entity.getType();
    }

    @NonNull
    @Override
    public String toString() {
        return id + (type == null ? "" : ":" + type.ordinal());
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
