/*
 * Holds eight independent int counters in four pairs, one cum-prefixed and one current-prefixed,
 * for each of Algebra, Node, NodeMan and Nodelive. Each counter has a plain getter and setter,
 * starts at 0, and is never derived from another.
 */
package com.xc.app.five_eight_four.ui.entity;

public class Statistics {
    /**
     * No rule ties a cum value to its current counterpart; setting currentNode to 5 while cumNode
     * stays 0 is accepted as is.
     */
    private int cumAlgebra;
    private int cumNode;
    private int cumNodeMan;
    private int cumNodelive;
    private int currentAlgebra;
    private int currentNode;
    private int currentNodeMan;
    private int currentNodelive;

    public int getCumAlgebra() {
        return cumAlgebra;
    }

    public void setCumAlgebra(int cumAlgebra) {
        this.cumAlgebra = cumAlgebra;
    }

    public int getCumNode() {
        return cumNode;
    }

    public void setCumNode(int cumNode) {
        this.cumNode = cumNode;
    }

    public int getCumNodeMan() {
        return cumNodeMan;
    }

    public void setCumNodeMan(int cumNodeMan) {
        this.cumNodeMan = cumNodeMan;
    }

    /**
     * The lower-case l in Nodelive carries into the accessor names, so the bean property is
     * cumNodelive, not cumNodeLive.
     */
    public int getCumNodelive() {
        return cumNodelive;
    }

    public void setCumNodelive(int cumNodelive) {
        this.cumNodelive = cumNodelive;
    }

    public int getCurrentAlgebra() {
        return currentAlgebra;
    }

    public void setCurrentAlgebra(int currentAlgebra) {
        this.currentAlgebra = currentAlgebra;
    }

    public int getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(int currentNode) {
        this.currentNode = currentNode;
    }

    public int getCurrentNodeMan() {
        return currentNodeMan;
    }

    public void setCurrentNodeMan(int currentNodeMan) {
        this.currentNodeMan = currentNodeMan;
    }

    public int getCurrentNodelive() {
        return currentNodelive;
    }

    public void setCurrentNodelive(int currentNodelive) {
        this.currentNodelive = currentNodelive;
    }
}
