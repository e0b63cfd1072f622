/*
 * Reads rows from an unencrypted SQLite database into Book, MainTitle, Sher and Mesra model
 * objects, and builds LIKE patterns from search text. Each loader takes an already open
 * SQLiteDatabase from the caller, runs one query (or one per verse table), copies each cursor row
 * into a new model object by column index, closes the cursor and returns the list. Nothing here
 * opens or closes the database, so the caller owns the handle and must keep it open for the whole
 * call. checkDataBase only tests that a file exists at DB.DB_FOUL_PATH and does not open it.
 */
package ir.obsatra.attar_l2.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.obsatra.attar_l2.model.Book;
import ir.obsatra.attar_l2.model.MainTitle;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.util.GlobalFanction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * this class used to query data from the decrypted (plain) database;
 */
public class DycryptedDataBaseQuery{

    /**
     * Set by getInstance; the loaders are static, so the instance carries no state of its own.
     */
    private static DycryptedDataBaseQuery	instance;


    private 	DycryptedDataBaseQuery(){
    }
    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static DycryptedDataBaseQuery getInstance(){
        if(instance==null)
        {
            synchronized (DycryptedDataBaseQuery.class)
            {
                instance=new DycryptedDataBaseQuery();
            }
        }
        return instance;
    }

    /**
     * Returns true exactly when a file exists at DB.DB_FOUL_PATH; it does not check that the file
     * is a readable database.
     */
    public boolean	checkDataBase() {
        boolean	ret		=	true;
        File	fle		=	new File(DB.DB_FOUL_PATH);
        if(fle.exists())		ret	=	true;
        else								ret	=	false;
        return	ret;
    }


    /**
     * Returns every row of the book table in cursor order, unsorted; an empty table gives an empty
     * list, never null.
     */
    protected static List<Book>		loadBooks(SQLiteDatabase myDataBase)
    {
        List<Book>		books	=	new ArrayList<Book>();
        Cursor cur	=	myDataBase.query("book", new String[]{"id","title"}, null, null, null, null, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the isAfterLast
        // test skips the do-while that would otherwise read a missing row; the same guard is used
        // by every loader below.
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            do
            {
                Book book	=	new Book();
                int		bid		=	cur.getInt(0);
                String	title	=	cur.getString(1);
                book.id		=	bid;
                book.title	=	title;
                books.add(book);
            } while (cur.moveToNext());
        }
        cur.close();
        return	books;
    }
    protected static List<MainTitle>	loadMainTitlesByBookId(SQLiteDatabase myDataBase,int bookId)
    {
        List<MainTitle>		maintitles	=	new ArrayList<MainTitle>();
        // The book id is bound as a string argument to bid=?, so only titles of that book come
        // back; an unknown id gives an empty list.
        Cursor cur	=	myDataBase.query("title", new String[]{"id","title", "bid"}, "bid=?", new String[]{String.valueOf(bookId)}, null, null, null);
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            do
            {
                int		mid		=	cur.getInt(0);
                String	title	=	cur.getString(1);
                int		bid		=	cur.getInt(2);
                MainTitle mt =	new MainTitle();
                mt.id		=	mid;
                mt.bid		=	bid;
                mt.title	=	title;
                maintitles.add(mt);
            } while (cur.moveToNext());
        }
        cur.close();
        return	maintitles;
    }
    /**
     * Always returns a Sher object: when no row has this id its fields keep whatever defaults
     * Sher's constructor gives, so a missing row does not show up as null.
     */
    protected static Sher		loadSherById(SQLiteDatabase myDataBase,int sherId)
    {
        Sher	sher	=	new Sher();
        Cursor cur	=	myDataBase.query("sher", new String[]{"id","bid","title","type"}, "id=?", new String[]{String.valueOf(sherId)}, null, null, null);
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            int		id			=	cur.getInt(0);
            int		bid			=	cur.getInt(1);
            String	title		=	cur.getString(2);
            String	type		=	cur.getString(3);
            sher.id		=	id;
            sher.bid	=	bid;
            sher.title	=	title;
            sher.type	=	type;
        }
        cur.close();
        return	sher;
    }
    /**
     * ids is pasted into the SQL text as is, so it must already be a comma-separated list such as
     * 3,7,12, giving where id in( 3,7,12 ); rows come back in the order the database returns them,
     * which need not match the order in ids.
     */
    protected static ArrayList<Sher>	loadShersByIds(SQLiteDatabase myDataBase,String	ids)
    {
        ArrayList<Sher>	shers	=	new ArrayList<Sher>();
        Cursor cur	=	myDataBase.rawQuery("select  id , bid , title , type from sher where id in( "+ids+" ); ", null);
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            do
            {
                Sher	sher		=	new Sher();
                int		id			=	cur.getInt(0);
                int		bid			=	cur.getInt(1);
                String	title		=	cur.getString(2);
                String	type		=	cur.getString(3);
                sher.id		=	id;
                sher.bid	=	bid;
                sher.title	=	title;
                sher.type	=	type;
                shers.add(sher);
            } while (cur.moveToNext());
        }
        cur.close();
        return	shers;
    }
    protected static ArrayList<Sher>	loadShersByBookId(SQLiteDatabase myDataBase,int bookId)
    {
        ArrayList<Sher>	shers	=	new ArrayList<Sher>();
        // The column order here is id, title, bid, type, unlike loadSherById's id, bid, title,
        // type, so the indices below differ; keep each column array and its getInt/getString
        // indices in step.
        Cursor cur	=	myDataBase.query("sher", new String[]{"id","title","bid","type"}, "bid =?", new String[]{String.valueOf(bookId)}, null, null, null);
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            do
            {
                int		sid		=	cur.getInt(0);
                String	title	=	cur.getString(1);
                int		bid		=	cur.getInt(2);
                String	type	=	cur.getString(3);
                Sher sher=	new Sher();
                sher.id		=	sid;
                sher.title	=	title;
                sher.bid	=	bid;
                sher.type	=	type;
                shers.add(sher);
            } while (cur.moveToNext());
        }
        cur.close();
        return	shers;
    }
    protected static ArrayList<Mesra>	loadMesrasBySherId(SQLiteDatabase myDataBase,int	sherId)
    {
        // Verses are spread over several tables; getMesraTableName picks the one for this sherId,
        // and sid=? then narrows to its rows.
        String	table					=	GlobalFanction.getMesraTableName(sherId);
        ArrayList<Mesra> mesras	=	new ArrayList<Mesra>();
        Cursor cur	=	myDataBase.query(table, new String[]{"id","content"}, "sid =?", new String[]{String.valueOf(sherId)}, null, null, null);
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            do
            {
                int		mid		=	cur.getInt(0);
                String	content	=	cur.getString(1);
                // Each Mesra's sid comes from the sherId argument, because only id and content are
                // selected.
                Mesra mesra	=	new Mesra(mid, content, sherId);
                mesras.add(mesra);
            } while (cur.moveToNext());
        }
        cur.close();
        return	mesras;
    }


    /**
     * Runs the same query and mapping as loadBooks, declared to return an ArrayList.
     */
    protected static ArrayList<Book>	loadAllBooks(SQLiteDatabase myDataBase)
    {
        ArrayList<Book>		books				=	new ArrayList<Book>();
        Cursor				cur					=	myDataBase.query("book", new String[]{"id","title"}, null, null, null, null, null);

        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            do
            {
                Book	book	=	new Book();
                int	 	id		=	cur.getInt(0);
                String	title	=	cur.getString(1);

                book.id		=	id;
                book.title	=	title;
                books.add(book);
            } while (cur.moveToNext());
        }
        cur.close();
        return	books;
    }
    /**
     * Returns every title row of every book, each keeping its bid.
     */
    protected static ArrayList<MainTitle>	loadAllMainTitles(SQLiteDatabase myDataBase)
    {
        ArrayList<MainTitle>	mainTitles	=	new ArrayList<MainTitle>();
        Cursor					cur			=	myDataBase.query("title", new String[]{"id","title","bid"}, null, null, null, null, null);

        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            do
            {
                MainTitle	mt	=	new MainTitle();
                int			id	=	cur.getInt(0);
                String		title	=	cur.getString(1);
                int			bid	=	cur.getInt(2);

                mt.id		=	id;
                mt.title	=	title;
                mt.bid		=	bid;

                mainTitles.add(mt);
            } while (cur.moveToNext());
        }
        cur.close();
        return	mainTitles;
    }
    /**
     * Reads every table in DB.TABLES_MESRA and concatenates the results: all rows of the first
     * table, then all of the second, and so on; a listed table missing from the file makes query
     * throw.
     */
    protected static ArrayList<Mesra>	loadAllMesras(SQLiteDatabase myDataBase)
    {
        ArrayList<Mesra>mesras	=	new ArrayList<Mesra>();
        for(String table : DB.TABLES_MESRA)
        {
            Cursor cur	=	myDataBase.query(table, new String[]{"id","content", "sid"}, null, null, null, null, null);
            cur.moveToFirst();
            if (!cur.isAfterLast()) {
                do
                {
                    int		mid		=	cur.getInt(0);
                    String	content	=	cur.getString(1);
                    int		sid		=	cur.getInt(2);
                    Mesra m	=	new Mesra();
                    m.id		=	mid;
                    m.content	=	content;
                    m.sid		=	sid;
                    mesras.add(m);
                } while (cur.moveToNext());
            }
            // Each table's cursor is closed before the next table is queried, so at most one
            // cursor is open at a time.
            cur.close();
        }
        return	mesras;
    }
    /**
     * Single-table form of loadAllMesras: rows of the named table are returned with their stored
     * sid; the inner braces only scope the cursor.
     */
    protected static ArrayList<Mesra>	loadMesrasFromTable(SQLiteDatabase myDataBase,String	table)
    {
        ArrayList<Mesra>	mesras	=	new ArrayList<Mesra>();
        {
            Cursor cur	=	myDataBase.query(table, new String[]{"id","content", "sid"}, null, null, null, null, null);
            cur.moveToFirst();
            if (!cur.isAfterLast()) {
                do
                {
                    int		mid		=	cur.getInt(0);
                    String	content	=	cur.getString(1);
                    int		sid		=	cur.getInt(2);
                    Mesra m	=	new Mesra();
                    m.id		=	mid;
                    m.content	=	content;
                    m.sid		=	sid;
                    mesras.add(m);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return	mesras;
    }

    /**
     * Returns every sher row with no filter or ordering; the indices follow this query's id,
     * title, bid, type order.
     */
    protected static ArrayList<Sher>	loadAllShers(SQLiteDatabase myDataBase)
    {
        ArrayList<Sher>sherList	=	new ArrayList<Sher>();
        Cursor cur	=	myDataBase.query("sher", new String[]{"id","title", "bid","type"}, null, null, null, null, null);
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            do
            {
                Sher		sh		=	new Sher();
                int		sid		=	cur.getInt(0);
                String	title	=	cur.getString(1);
                int		bid		=	cur.getInt(2);
                String	type	=	cur.getString(3);
                sh.id		=	sid;
                sh.title	=	title;
                sh.bid		=	bid;
                sh.type		=	type;
                sherList.add(sh);
            } while (cur.moveToNext());
        }
        cur.close();
        return sherList;
    }



    //-------------------------------------------------------------------------------------


    // appends "%" to every space-separated word, for a LIKE pattern
    static	String	toSuffixWildcards(String toFormat)
    {
        // An empty string comes back unchanged instead of becoming a lone %; a null argument
        // throws NullPointerException here.
        if(toFormat.length()<=0){
            return	toFormat;
        }
        StringBuilder	sb			=	new	StringBuilder();
        // split keeps empty pieces between repeated spaces, so "a  b" gives a, empty, b and the
        // pattern "a% % b%"; trailing empty pieces are dropped.
        String[]		searchStr	=	toFormat.split(" ");
        for(String	str : searchStr){
            sb.append(str);
            sb.append("%");
            sb.append(" ");
        }
        // trim removes the space after the last word. Example: "ab cd" becomes "ab% cd%", which
        // LIKE matches when content starts with ab and later holds a space followed by cd.
        return	sb.toString().trim();

    }
    // wraps every space-separated word in "%", for a LIKE pattern
    static	String	toContainsPattern(String toFormat)
    {
        // Same empty-string and null behaviour as toSuffixWildcards.
        if(toFormat.length()<=0){
            return	toFormat;
        }
        StringBuilder	sb			=	new	StringBuilder();
        String[]		searchStr	=	toFormat.split(" ");
        // This leading % joins the one added before the first word to give %%, which LIKE treats
        // the same as a single %.
        sb.append("%");
        for(String	str : searchStr){
            sb.append("%");
            sb.append(str);
            sb.append("%");
            sb.append(" ");
        }
        // Example: "ab cd" becomes "%%ab% %cd%", matching content where ab appears anywhere and a
        // space followed by cd appears after it.
        return	sb.toString().trim();

    }





}
