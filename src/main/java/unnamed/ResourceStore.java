/*
 * Keeps one MIDP record store open in a static field and reads or writes single bytes, booleans,
 * big-endian ints, int arrays and item lists to its records. It also loads images and
 * length-prefixed nested arrays of shorts, bytes and strings from resource streams. openStore must
 * run before any record call, and closeStore ends that use. Record reads go through selectRecord,
 * which replaces the shared buffer and data stream that readByte, readBoolean, readInt, readInts
 * and loadItems then consume, so each read must finish before the next record is selected.
 * loadFrames fills the static indices, offsets and frames arrays, and clearCaches drops them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.GameData;

public final class ResourceStore
  {
    /**
     * indices, offsets and frames are null until loadFrames fills them, in that order, and
     * clearCaches sets them back to null.
     */
    public static short[]      indices;
	public static short[]      offsets;
	public static short[][]    frames;
 
    //静态属性
    private static RecordStore 	store;
	/**
	 * Stream over the current record's bytes; selectRecord replaces both on every call.
	 */
	private static ByteArrayInputStream 	byteStream;
	private static DataInputStream dataStream;
	/**
	 * Holds the last selected record, or the bytes writeInts just encoded, since both assign a new
	 * array here.
	 */
	private static byte[] 	buffer;
	/**
	 * Seeded with the current time, so sequences differ between runs.
	 */
	private static Random    random = new Random(System.currentTimeMillis());

	/**
	 * Right and bottom are exclusive edges, so boxes that only touch do not overlap: one ending at
	 * x 10 and another starting at x 10 fail the right > otherX test.
	 */
	public static final boolean overlaps(final int x, final int y, final int right, final int bottom, final int otherX, final int otherY, final int otherRight, final int otherBottom)
    {
        return x < otherRight && right > otherX && y < otherBottom && bottom > otherY;
    }

	/**
	 * Adds a depth axis with the same exclusive-edge test, front to zfar against otherFront to
	 * otherFar.
	 */
	public static final boolean overlaps3D(final int x, final int y, final int right, final int bottom, final int front, final int zfar, final int otherX, final int otherY,
    final int otherRight, final int otherBottom, final int otherFront, final int otherFar)
    {
        return overlaps(x, y, right, bottom, otherX, otherY, otherRight, otherBottom) && front < otherFar && zfar > otherFront;
    }
	
	// the lower bound is always 0; min is not used
	public static int clamp(final int value, final int min, final int max)
    {
        // Starts at max and keeps it only when value exceeds max: clamp(-5, 3, 10) gives 0,
        // clamp(15, 3, 10) gives 10 and clamp(7, 3, 10) gives 7.
        int clamped = max;
        if (value <= max)
        {
            if (value < 0)
            {
                clamped = 0;
            }
            else
            {
                clamped = value;
            }
        }
        return clamped;
    }
  
    public static final int random(final int max)
    {
        // Clearing the sign bit makes the value non-negative before the modulo, so the result runs
        // from 0 to max-1. A max of 0 throws ArithmeticException, and a negative max gives 0 up to
        // -max-1.
        return (random.nextInt()&0x7FFFFFFF)%max;
    }
    
    public static final int randomRange(final int min, final int max)
    {
        // Inclusive at both ends: randomRange(3, 5) calls random(3), which gives 0 to 2, and then
        // adds 3 to give 3 to 5.
        return random(max - min + 1) + min;
    }
    
    public static final void collectGarbage()
    {
        System.gc();
        Thread.yield();
    }

    //----------------------二进制--------------------------------------------------------------------------
    public static byte openStore(String filename, int icount)
    {
    	// Returns 0 when an existing store opens, 1 when a new one is created and seeded, and 2
    	// when creation or seeding fails.
    	byte ret = 0;    	
    	try
    	{
    		// Passing false makes a missing store throw RecordStoreNotFoundException, a
    		// RecordStoreException, which sends control to the creation branch.
    		store = RecordStore.openRecordStore(filename, false);
            System.out.println("Read a old store");
    	}
    	catch (RecordStoreException e)
    	{
    		try
    		{    			
    	    		store = RecordStore.openRecordStore(filename, true);
    			
    			buffer = new byte[1];
    			buffer[0] = 0;
    			// Seeds 38 one-byte zero records so that later setRecord calls have records to
    			// replace. A new RMS store numbers records from 1, so these become IDs 1 to 38.
    			for (int i = 0; i < 38; i ++ )
    			{
    	    			store.addRecord(buffer, 0, buffer.length);    				
    			}
    			ret = 1;
                System.out.println("Creat a new store");
    		}
    		catch (Exception e1)
    		{
                System.out.println("Creat new store error");

    			ret = 2;
    		}
    	}
    	return ret;
    }
    
     /**
      * Loads record id into the shared buffer and wraps it in a fresh stream positioned at its
      * first byte. Errors are swallowed. Because buffer is cleared first, a failed getRecord
      * leaves it null.
      */
     private static void selectRecord(int id)
    {
    	try
		{
			buffer = null;
			buffer = store.getRecord(id);
			byteStream = new ByteArrayInputStream(buffer);
        	dataStream = new DataInputStream(byteStream);		
		}
		catch(Exception e){}
    }
    
    public static byte readByte(int id)
    {
     	selectRecord(id);
    	
    	// Returns only the first byte, the form writeByte stores. Nothing here catches a null or
    	// empty buffer, so that case throws to the caller.
    	return buffer[0];
    }
    
    public static byte[] readBytes(int id)
    {
     	selectRecord(id);
    	
    	// Returns the shared array itself; no later call in this class writes into it, because
    	// selectRecord and writeInts assign new arrays instead.
    	return buffer;
    }
    
    public static void writeByte(byte data, int id)
    {
    	// Replaces record id with a one-byte record. A failure, such as an id that openStore never
    	// created, is only printed.
    	byte []bbb = new byte[1];
    	bbb[0] = data;
    	try
    	{
    		store.setRecord(id, bbb, 0, bbb.length);
    	}
    	catch(Exception e)
    	{
    		System.out.println("write byte error");
    		System.out.println("写入错误字节的ID = "+id);
    		System.out.println(e.toString());
    	}
    }

    public static void writeBytes(byte[] data, int id)
    {
     	
    	try
    	{
        	// Null data makes data.length throw inside the try, so that case is only reported.
        	store.setRecord(id, data, 0, data.length);
    	}
    	catch(Exception e) {System.out.println("write bytes error");}
    }

    public static void writeBoolean(boolean data, int id)
    {
     	ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteOut);
        try
		{
        	// DataOutputStream writes true as 1 and false as 0, giving a one-byte record that
        	// readBoolean or readByte can read back.
        	dataOut.writeBoolean(data);
        	dataOut.flush();
        	store.setRecord(id, byteOut.toByteArray(), 0, byteOut.toByteArray().length);
		}
		catch(Exception e){System.out.println("write boolean error");}
    }
    
    public static void writeInt(int data, int id)
    {
     	ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteOut);
        try
		{
        	// Writes four bytes, high byte first, so the record matches a one-element readInts
        	// record; for example 258 is stored as 00 00 01 02.
        	dataOut.writeInt(data);
        	dataOut.flush();
        	store.setRecord(id, byteOut.toByteArray(), 0, byteOut.toByteArray().length);        	
		}
		catch(Exception e) {System.out.println("write int error");}
    }
    
    //---------------------ints---------------------------------------------------
    public static int[] readInts(int id, int icount)
    {
    	// Decodes icount big-endian ints from consecutive 4-byte groups of the record; any
    	// trailing bytes are ignored.
    	selectRecord(id);
		int[]data = new int[icount];
		
	    try
	    {
			for(int i = 0; i < icount; i ++)
			{
				// Masking each byte with 0xff stops sign extension: bytes 00 00 01 FF give 511,
				// while without the mask the last byte alone would turn the result into -1.
				data[i] = 
					(((buffer[i << 2] & 0xff) << 24)|((buffer[(i << 2)+1] & 0xff) << 16) |
					((buffer[(i << 2)+2] & 0xff) << 8)|(buffer[(i << 2)+3] & 0xff));						
			}

	    }catch (Exception e){System.out.println("get ints data error");data = null;}
    // Null when the record is shorter than icount * 4 bytes or could not be read, because the
    // index error is caught above.
    return data;
    }

    public static void writeInts(int[] data, int id,int icount)
    {
     	ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteOut);
        // Encodes the first icount values four bytes each, high byte first, and stores them
        // through writeBytes; for example -2 becomes FF FF FF FE.
        buffer = new byte[icount << 2];
		try
		{
			// If icount exceeds data.length, the index error is caught and nothing is written.
			for(int i = 0; i < icount; i ++)
			{
				// The top byte uses a signed shift and the others unsigned ones; the cast to byte
				// keeps only the low 8 bits, so the choice does not change the stored value.
				buffer[(i << 2)]   = (byte)(data[i] >> 24);
				buffer[(i << 2)+1] = (byte)(data[i] >>> 16);
				buffer[(i << 2)+2] = (byte)(data[i] >>> 8);
				buffer[(i << 2)+3] = (byte)data[i];			
			}
			writeBytes(buffer, id);
		}
		catch(Exception e){System.out.println("write ints error");}

    }

    public static boolean readBoolean(int id)
    {
    	boolean ret;
    	selectRecord(id);
    	
    			try
    			{
    				// Any nonzero first byte reads as true; a read error gives false.
    				ret = dataStream.readBoolean();
    			}
    			catch(Exception e) {System.out.println("get boolean data error");ret = false;}
    	
    	return ret;
    }
    
    public static int readInt(int id)
    {
    	int ret;
    	selectRecord(id);
    	
    			try
    			{
    				// Reads four big-endian bytes. On any error it returns 0, which callers cannot
    				// tell apart from a stored zero.
    				ret = dataStream.readInt();
    			}
    			catch(Exception e) {ret = 0;}
    	
    	return ret;
    }

//-------------------------------------------------------------------------------------
  
    public static final Image loadImage(final String imageName)
    {
        Image image = null;
        try
        {
        	// Returns null when createImage throws IOException, as for a missing resource; other
        	// exceptions propagate.
        	image = Image.createImage(imageName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }
    
    public static Image loadMergedImage(final String dataName, final String transName, final int dataLength, final int transLength, final byte transSign)
    {
    	//dataName 原图 transName 调色板 dataLength 原图长度 transLength 调色板长度

    	Image image = null;
    	
    	try
        {
            // Both lengths must be given in advance. readFully throws EOFException when a resource
            // is shorter, and any longer tail is left unread.
            byte[] data = new byte[dataLength];
            byte[] trans = new byte[transLength];
            
            InputStream dbis= MIDPHelper.d(new Object().getClass(), dataName);
            InputStream tbis= MIDPHelper.d(new Object().getClass(), transName);
            new DataInputStream(dbis).readFully(data);
            dbis.close();
            new DataInputStream(tbis).readFully(trans);
            tbis.close();

            // Copies trans from its fifth byte onward into data starting at index 41 (i + 37 with
            // i = 4). data must therefore be at least trans.length + 37 bytes long, or the index
            // error ends the method with null.
            for(int i=4;i<trans.length;i++)
            	data[i+37] = trans[i];
            image = Image.createImage(data,0,data.length);             	  	
        }
        catch (Exception e)
        {
        	System.out.println(e.toString());
        	System.out.println("换色出现错误");
        }
        // Null if reading, copying or decoding failed, after the error is printed.
        return image;
    }
    
    public static Image[] loadImages(final String groupName, final int count)
    {
        final Image[] images = new Image[count];
        // Loads groupName/0.png through groupName/(count-1).png. A failed load leaves a null entry
        // and does not stop the others.
        for (int i = 0; i < count; i++)
        {
            images[i] = loadImage(groupName + "/" + String.valueOf(i) + ".png");
        }
        return images;
    }

    public static short[] loadShorts(final String arrayName)
    {
        short[] values = null;
        try
        {
            DataInputStream in = new DataInputStream(MIDPHelper.d(new Object().getClass(), arrayName));
            // The leading short counts groups of five, so a header of 3 reads 15 further shorts.
            // values is assigned before the reads, so a stream that ends early returns the array
            // with its unread tail left at 0.
            values = new short[in.readShort()*5];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = in.readShort();
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return values;
    }

    public static short[][] loadShort2D(final String arrayName)
    {
        short[][] values = null;
        try
        {
            DataInputStream in = new DataInputStream(MIDPHelper.d(new Object().getClass(), arrayName));
            // Format: a short row count, then for each row a short length followed by that many
            // shorts. A stream that ends early returns a partly filled array whose unreached rows
            // are null, not null overall.
            values = new short[in.readShort()][];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = new short[in.readShort()];
                for (int j = 0; j < values[i].length; j++)
                {
                    values[i][j] = in.readShort();
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return values;
    }
    
    public static short[][][] loadShort3D(final String arrayName)
    {
        short[][][] values = null;
        try
        {
            DataInputStream in = new DataInputStream(MIDPHelper.d(new Object().getClass(), arrayName));
            // Same length-prefixed scheme one level deeper: every sub-array, at each level, is
            // preceded by its own short length.
            values = new short[in.readShort()][][];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = new short[in.readShort()][];
                for (int j = 0; j < values[i].length; j++)
                {
                    values[i][j] = new short[in.readShort()];
                    for (int k = 0; k < values[i][j].length; k++)
                    {
                        values[i][j][k] = in.readShort();                        
                    }
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return values;
    }

    public static short[][][][] loadShort4D(final String arrayName)
    {
        short[][][][] values = null;
        try
        {
            DataInputStream in = new DataInputStream(MIDPHelper.d(new Object().getClass(), arrayName));
            // Four levels of the same scheme; lengths 1, 1, 1 and 2 followed by two values produce
            // one innermost array of two shorts.
            values = new short[in.readShort()][][][];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = new short[in.readShort()][][];
                for (int j = 0; j < values[i].length; j++)
                {
                    values[i][j] = new short[in.readShort()][];
                    for (int k = 0; k < values[i][j].length; k++)
                    {
                        values[i][j][k] = new short[in.readShort()];
                        for (int l = 0; l < values[i][j][k].length; l++)
                        {
                            values[i][j][k][l] = in.readShort();                        
                        }
                    }
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return values;
    }

    
    public static byte[][][] loadByte3D(final String arrayName)
    {
        byte[][][] values = null;
        try
        {
            DataInputStream in = new DataInputStream(MIDPHelper.d(new Object().getClass(), arrayName));
            // Like loadShort3D, but every length and value is one signed byte, so each dimension
            // holds at most 127 entries. A length byte of 0x80 or more is negative and throws,
            // which returns whatever was built so far, or null if it was the first byte.
            values = new byte[in.readByte()][][];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = new byte[in.readByte()][];
                for (int j = 0; j < values[i].length; j++)
                {
                    values[i][j] = new byte[in.readByte()];
                    for (int k = 0; k < values[i][j].length; k++)
                    {
                        values[i][j][k] = in.readByte();                        
                    }
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("read 3维 data error");
        }
        return values;
    }

    public static String[] loadStrings(final String arrayName)
    {
        String[] values = null;
        try
        {
            DataInputStream in = new DataInputStream(MIDPHelper.d(new Object().getClass(), arrayName));
            // A byte count followed by that many strings in DataInput's modified UTF-8 form, each
            // with a two-byte length prefix; at most 127 strings.
            values = new String[in.readByte()];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = in.readUTF();      
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("读二维字符串错误");
        }
        return values;
    }

    public static String[][][][] loadStrings3D(final String arrayName)
    {
        String[][][][] values = null;
        try
        {
            DataInputStream in = new DataInputStream(MIDPHelper.d(new Object().getClass(), arrayName));
            // Builds four levels despite the name: two byte counts, then a row count for each
            // entry, then a column count for each row, followed by that many UTF strings.
            values = new String[in.readByte()][][][];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = new String[in.readByte()][][];
                for (int j = 0; j < values[i].length; j++)
                {
                	byte row = in.readByte();
                    values[i][j] = new String[row][];
                    for (int k = 0; k < values[i][j].length; k++)
                    {
                    	byte col = in.readByte();
                        values[i][j][k] = new String[col];
                        for (int l = 0; l < values[i][j][k].length; l++)
                            values[i][j][k][l] = in.readUTF();                        
                    }
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("读三维字符串错误");
        }
        return values;
    }

    public static byte[][][][] loadByte4D(final String arrayName)
    {
        byte[][][][] values = null;
        try
        {
            DataInputStream in = new DataInputStream(MIDPHelper.d(new Object().getClass(), arrayName));
            // Same as loadByte3D with one more level of byte-length-prefixed arrays.
            values = new byte[in.readByte()][][][];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = new byte[in.readByte()][][];
                for (int j = 0; j < values[i].length; j++)
                {
                    values[i][j] = new byte[in.readByte()][];
                    for (int k = 0; k < values[i][j].length; k++)
                    {
                        values[i][j][k] = new byte[in.readByte()];
                        for (int j2 = 0; j2 < values[i][j][k].length; j2++)
                        {
                            values[i][j][k][j2] = in.readByte();                        
                        }
                    }
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("read 4维 bytedata error filename =" + arrayName);
        }
        return values;
    }
    
    public static void loadFrames(String fileName) {     
        try {
            InputStream in           = MIDPHelper.d(new Object().getClass(), fileName);
            DataInputStream           dis          = new DataInputStream(in);
            // Reads three sections in a fixed order, each starting with a short count: indices,
            // offsets, then frames with a short length per frame. Each static array is replaced as
            // its section starts. A failure partway therefore leaves earlier sections new and the
            // failing one partly filled, while later ones keep their previous values.
            indices                   = new short[dis.readShort()];
            for (int i = 0; i < indices.length; i++) {
                    indices[i] = dis.readShort();
            }                 
            offsets = new short[dis.readShort()];
            for (int i = 0; i < offsets.length; i++) {
                    offsets[i] = dis.readShort();
            }
            frames = new short[dis.readShort()][];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = new short[dis.readShort()];
                for (int j = 0; j < frames[i].length; j++) {
                    frames[i][j] = dis.readShort();
                }
            }
            
            dis.close();             
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    public static void clearCaches()
    {
    	// Drops the three frame tables so the collector can reclaim them; loadFrames must run
    	// again before code reads them.
    	indices                           = null;
    	offsets = null;
    	frames  = null;
    	    	
    	System.gc();
    	Thread.yield();
    }
   
  public static void closeStore()
  {
	try 
    {
		// Skips closing when no store was ever assigned.
		if (store != null)
		{
			store.closeRecordStore();   		
		}
	}
	catch (RecordStoreException e)
	{
        System.out.println("关闭存储");
	}
  }
        
    
    
	public static void saveItems(ObjectList list, int recordId)
	{		
		// Record layout: an int item count, then 20 bytes per item in the order below (four bytes,
		// a short, a boolean, a short, a byte, a short, a byte, three shorts and a boolean). Three
		// items therefore take 4 + 60 = 64 bytes. writeByte and writeShort keep only the low 8 or
		// 16 bits of each value. loadItems reads the same order and must change with it.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream      dataOut  = new DataOutputStream(byteOut);		
		try {
			dataOut.writeInt(list.count);
			
			for(int n = 0; n < list.count; n++)
			{
				GameData item = (GameData)list.get(n);
			
				dataOut.writeByte(item.kind);				
				dataOut.writeByte(item.element);
				dataOut.writeByte(item.quality);		
				dataOut.writeByte(item.affixMask);
				dataOut.writeShort(item.count);	
				dataOut.writeBoolean(item.identified);
				dataOut.writeShort(item.attack);   
				dataOut.writeByte(item.critical);
				dataOut.writeShort(item.life);
				dataOut.writeByte(item.resistMask);
				
									
				dataOut.writeShort(item.defense);
				dataOut.writeShort(item.rage);				
				dataOut.writeShort(item.price);				
				dataOut.writeBoolean(item.special);			
			}
			
	
			// toByteArray is taken before flush, but DataOutputStream writes straight through to
			// the byte array, so every field is already there.
			store.setRecord(recordId,  byteOut.toByteArray(), 0, byteOut.toByteArray().length);
			dataOut.flush();
            dataOut.close();
            byteOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void loadItems(ObjectList list, int recordId)
	{
		// Reads the layout saveItems writes.
		selectRecord(recordId);	
		int count = 0;
		
		try {		
			count = dataStream.readInt();
			// The list is cleared only after the count is read, so a failed count read leaves it
			// untouched. A record that ends early leaves the items read so far in the list.
			list.clear();
			for(int n = 0; n < count; n++)
			{
				GameData item = new GameData();
			
				item.kind   = dataStream.readByte();			
				item.element     = dataStream.readByte();
				item.quality      = dataStream.readByte();		
				item.affixMask     = dataStream.readByte();
				item.count    = dataStream.readShort();	
				item.identified        = dataStream.readBoolean();
				item.attack       = dataStream.readShort();   
				item.critical  = dataStream.readByte();
				item.life     = dataStream.readShort();
				item.resistMask    = dataStream.readByte();
				item.defense          = dataStream.readShort();		
				item.rage      = dataStream.readShort();	
				item.price       = dataStream.readShort();		
				item.special       = dataStream.readBoolean();			
				
				list.add(item);
			}	
			     	
			dataStream.close();
 			byteStream.close(); 
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
	}	
}
