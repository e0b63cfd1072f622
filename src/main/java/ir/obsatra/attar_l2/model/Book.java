/*
 * Mutable record with public fields for a book's id and title.
 */
package ir.obsatra.attar_l2.model;

/**
 * Plain holder for one row of the book table; id stays zero and title null until set.
 */
public class Book {
    public int id;
    public String title;
}
