/*
 * Holds two SQLCipher database handles, the main data file at DB.DB_FOUL_PATH and a word file at
 * DB.WDB_FOUL_PATH, both opened with the static pass. Callers must open the matching handle before
 * querying: most methods hand myDataBase straight to the EncryptedDataBaseQuery singleton, the two
 * search methods query it directly, and getTranslatesWithText reads mWordDataBase. The open
 * methods keep a handle already open in the wanted mode, otherwise close and reopen it, and
 * swallow SQLException, so a failed open leaves the field null or closed and the error surfaces
 * only at the next query. The Context constructor loads SQLCipher's native libraries, which has to
 * happen before any open.
 */
package ir.obsatra.attar_l2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import ir.obsatra.attar_l2.model.Book;
import ir.obsatra.attar_l2.model.MainTitle;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.model.Word;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class EncryptedDataBaseHelper{


    /**
     * Shared by every data, search and favourite method; it is not checked for null or open state
     * before use.
     */
    public SQLiteDatabase		myDataBase;
    /**
     * Used only by getTranslatesWithText and set by openReadOnlyWordDataBase.
     */
    public SQLiteDatabase		mWordDataBase;

    /**
     * Static and reassignable, so every instance opens both files with whatever value pass holds
     * at open time.
     */
    public static String pass = "DB_PASSWORD_PLACEHOLDER";


    /**
     * Does not load SQLCipher's native libraries, so the Context constructor must have run
     * somewhere before any open.
     */
    public EncryptedDataBaseHelper()
    {

    }

    public EncryptedDataBaseHelper(Context cxt)
    {
        // sqlCipher load Libs
        SQLiteDatabase.loadLibs(cxt);
    }


    /**
     * Keeps the current handle when it is open and read-only; a writable or closed handle leads to
     * a fresh open.
     */
    public void	openReadOnlyDataBase() {

        boolean	mustOpen	=	false;
        if(myDataBase	!=	null && myDataBase.isOpen())
        {
            boolean	rdonly	=	myDataBase.isReadOnly();

            if(rdonly){
                mustOpen	=	false;
            }
            else	{
                // The old handle is closed but left in the field, so if the open below fails,
                // myDataBase is a closed handle.
                close();
                mustOpen	=	true;
            }
        }
        else	mustOpen	=	true;

        if(mustOpen)
        {
            // A SQLException from opening is caught and dropped, so callers get no signal that the
            // open failed.
            try
            {
                // preLoad on the root application runs only while pass still equals its initial
                // literal; the open below then uses pass as it stands after that call.
                if(pass.equals("DB_PASSWORD_PLACEHOLDER")) {
                    GlobalVariable.ROOT_Application.preLoad();
                }


                myDataBase	=	SQLiteDatabase.openDatabase(DB.DB_FOUL_PATH, pass, null, SQLiteDatabase.OPEN_READWRITE);
            }
            catch (SQLException sqle)
            {
            }
        }
    }

    /**
     * Mirror of openReadOnlyDataBase: keeps an open writable handle and reopens a read-only or
     * closed one, swallowing SQLException the same way.
     */
    public void	openWriteableDataBase() {

        boolean	mustOpen	=	false;
        if(myDataBase	!=	null && myDataBase.isOpen())
        {
            boolean	rdonly	=	myDataBase.isReadOnly();

            if(!rdonly){
                mustOpen	=	false;
            }
            else	{
                close();
                mustOpen	=	true;
            }
        }
        else	mustOpen	=	true;

        if(mustOpen)
        {
            try
            {
                myDataBase	=	SQLiteDatabase.openDatabase(DB.DB_FOUL_PATH, pass, null, SQLiteDatabase.OPEN_READWRITE);

            }
            catch (SQLException sqle)
            {

            }
        }

    }

    /**
     * Safe to call repeatedly, since the isOpen test turns a second call into a no-op; the field
     * is not cleared.
     */
    public synchronized void close() {

        if(myDataBase != null && myDataBase.isOpen())
        {
            myDataBase.close();
        }
    }


    /**
     * This and the delegating methods below pass myDataBase unchanged to the query singleton, so
     * an open method must have succeeded first.
     */
    public	Sher			loadSherWithSherId(int	sid)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadSherById(myDataBase, sid);
    }
    /**
     * ids goes through unchanged and must already be the comma-separated id list the query
     * expects.
     */
    public	ArrayList<Sher> 			getALLSherWithIds(String ids)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadShersByIds(myDataBase, ids);
    }
    public	ArrayList<Sher>			loadShersWithBookId(int bid){

        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadShersByBookId(myDataBase, bid);
    }
    public ArrayList<Mesra>			 getRowWithPID(int sherId)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadMesrasBySherId(myDataBase, sherId);
    }



    public ArrayList<Book>	 loadAllBook() {

        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadAllBooks(myDataBase);
    }

    public ArrayList<Mesra>	 loadAllMesra() {

        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadAllMesras(myDataBase);
    }
    /**
     * Reads one named verse table instead of the full set read by the no-argument overload.
     */
    public ArrayList<Mesra>	 loadAllMesra(String table) {

        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadMesrasFromTable(myDataBase, table);
    }




    public ArrayList<Sher>	 loadAllSher() {

        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadAllShers(myDataBase);
    }

    public List<Book>		loadBooks()
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadBooks(myDataBase);

    }




    /**
     * Searches every table from getSearchTableList with one LIKE pattern built from target,
     * appending matches table by table in list order.
     */
    public ArrayList<Mesra>	findEqualStringNoSequance(String target)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        ArrayList<Mesra>all_valuies	=	new ArrayList<Mesra>();

        String	pattern	=	encryptedDataBaseQuery.toSuffixWildcards(target);

        for(String table:GlobalFanction.getSearchTableList()){
            // The table name is concatenated into the SQL, while the pattern is bound as a
            // parameter, so characters in target cannot change the statement.
            Cursor cur = myDataBase.query(table, new String[]{"id","content","sid"} , table+".content like ?", new String[]{pattern}, null, null, null);
            cur.moveToFirst();
            if(!cur.isAfterLast())
            {
                do
                {
                    int id=cur.getInt(0);
                    String content=cur.getString(1);
                    int sid=cur.getInt(2);
                    Mesra	m	=	new Mesra(id, content, sid);
                    all_valuies.add(m);
                }while(cur.moveToNext());
            }
            cur.close();

        }
        return all_valuies;

    }
    /**
     * Same loop as findEqualStringNoSequance, differing only in the pattern built from target.
     */
    public ArrayList<Mesra>	findEqualStringContain(String target)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        ArrayList<Mesra>all_valuies	=	new ArrayList<Mesra>();

        String	pattern			=	encryptedDataBaseQuery.toContainsPattern(target);

        for(String table:GlobalFanction.getSearchTableList()){
            Cursor cur = myDataBase.query(table, new String[]{"id","content","sid"} , table+".content like ?", new String[]{pattern}, null, null, null);
            cur.moveToFirst();
            if(!cur.isAfterLast())
            {
                do
                {
                    int id=cur.getInt(0);
                    String content=cur.getString(1);
                    int sid=cur.getInt(2);
                    Mesra	m	=	new Mesra(id, content, sid);
                    all_valuies.add(m);
                }while(cur.moveToNext());
            }
            cur.close();
        }
        return all_valuies;
    }

    public List<MainTitle>						getMainTitleWhithBID(int id)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadMainTitlesByBookId(myDataBase, id);
    }

    public	ArrayList<MainTitle>		loadAllMainTitle() {

        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return	encryptedDataBaseQuery.loadAllMainTitles(myDataBase);

    }




    /**
     * Opens the word file with OPEN_READONLY, keeping a handle that is already open read-only and
     * reopening any other; a failed open is swallowed like the main handle's.
     */
    public void	openReadOnlyWordDataBase() {

        boolean	mustOpen	=	false;
        if(mWordDataBase	!=	null && mWordDataBase.isOpen()){
            boolean	rdonly	=	mWordDataBase.isReadOnly();

            if(rdonly){
                mustOpen	=	false;
            }else	{
                closeWordDataBase();
                mustOpen	=	true;
            }
        }
        else	mustOpen	=	true;
        if(mustOpen){

            try{

                mWordDataBase   =   SQLiteDatabase.openDatabase(DB.WDB_FOUL_PATH, pass, null, SQLiteDatabase.OPEN_READONLY);

            }catch (SQLException sqle){

            }
        }
    }


    /**
     * Like close, a repeat call is a no-op and the field keeps the closed handle.
     */
    public synchronized void closeWordDataBase() {

        if(mWordDataBase != null && mWordDataBase.isOpen())
        {
            mWordDataBase.close();
        }
    }


    /**
     * text must not be blank: its first character after trimming picks the table name, and
     * charAt(0) throws on an empty string. Words are looked up in "w" plus that name, details in
     * "t" plus it.
     */
    public String getTranslatesWithText(String text){

        TranslateTableNameMapper			mapper	=	TranslateTableNameMapper.getInstance();
        String								tableName	=	mapper.getTableName("" + text.trim().charAt(0));
        StringBuilder						transWord	=	new StringBuilder();

        transWord.append(text).append(" : ").append("\n");
        Word word = new Word();
        // -1 marks "not found" and stays so unless the lookup below returns a row.
        word.id = -1;

        // The match and the table choice use text.trim(), while the header line uses text as
        // given.
        Cursor			c			=	mWordDataBase.query("w"+tableName, new String[]{"id","word"}, "word=?", new String[]{text.trim()}, null, null, null);
        c.moveToFirst();

        // Only the first matching row is used, even if the word occurs more than once.
        if(!c.isAfterLast())
        {
            word.id = c.getInt(0);
            word.word = c.getString(1);

        }
        c.close();

        // The detail table is queried only for a found word, using its id as wid.
        if(word.id != -1){
            Cursor	wordPartInfoCursor	=	mWordDataBase.query("t"+tableName, new String[]{"wid","detail"}, "wid=?", new String[]{""+word.id}, null, null, null);
            wordPartInfoCursor.moveToFirst();

            if(!wordPartInfoCursor.isAfterLast())
            {
                do
                {
                    String detaile		=	wordPartInfoCursor.getString(1);
                    transWord.append(detaile).append("\n");


                }while(wordPartInfoCursor.moveToNext());
            }
            wordPartInfoCursor.close();
        }
        // For a word that is not found only the header comes back, e.g. text "ab" gives "ab : "
        // plus a newline; otherwise each detail follows on its own line in cursor order.
        return transWord.toString();
    }


    /**
     * The favourite methods from here on are thin delegations on myDataBase and need the handle
     * open before use.
     */
    public int			addFavSher(Sher sher)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return encryptedDataBaseQuery.insertFavoriteSher(myDataBase, sher);

    }
    public void			deleteFavSher(int sher_id)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        encryptedDataBaseQuery.deleteFavoriteSher(myDataBase, sher_id);

    }
    public boolean		isFavShers(int sher_id)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return encryptedDataBaseQuery.isFavoriteSher(myDataBase, sher_id);

    }
    public List<Sher>		getFavShers()
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return encryptedDataBaseQuery.getFavoriteShers(myDataBase);

    }

    public int			addFavMesra(Mesra mesra)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return encryptedDataBaseQuery.insertFavoriteMesra(myDataBase, mesra);
    }
    public void			deleteFavMesra(int mesra_id)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        encryptedDataBaseQuery.deleteFavoriteMesra(myDataBase, mesra_id);

    }
    public boolean		isFavMesra(int mesra_id)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return encryptedDataBaseQuery.isFavoriteMesra(myDataBase, mesra_id);

    }
    /**
     * Returns the favourite verse list from getFavoriteMesras; mesra_id is not passed on.
     */
    public List<Mesra> 	getFavMesra(int mesra_id)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return encryptedDataBaseQuery.getFavoriteMesras(myDataBase);

    }
    /**
     * updateP stores date through saveRecordTime and getPDate reads it back through getRecordTime,
     * both on the main handle.
     */
    public void			updateP(String date)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        encryptedDataBaseQuery.saveRecordTime(myDataBase, date);

    }

    public String		getPDate()
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return encryptedDataBaseQuery.getRecordTime(myDataBase);

    }
    /**
     * Same pattern as updateP and getPDate, using the saveSub2Time and getSub2Time pair.
     */
    public void			updateP2(String date)
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        encryptedDataBaseQuery.saveSub2Time(myDataBase, date);

    }

    public String		getPDate2()
    {
        EncryptedDataBaseQuery encryptedDataBaseQuery	=	EncryptedDataBaseQuery.getInstance();
        return encryptedDataBaseQuery.getSub2Time(myDataBase);

    }

}
