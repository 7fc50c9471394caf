package com.dalrator.sdk.ormdb.entities.CoreData;

/**
 * Entity mapped to table user_message: a message kept to be sent again at start; operation
 * tells how.
 */
public class UserMessage {

    private Long id;
    private String operation;

    public UserMessage(Long id, String operation) {
        this.id = id;
        this.operation = operation;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

}
