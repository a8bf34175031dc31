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
    public static short[]      indices;
	public static short[]      offsets;
	public static short[][]    frames;
 
    //静态属性
    private static RecordStore 	store;
	private static ByteArrayInputStream 	byteStream;
	private static DataInputStream dataStream;
	private static byte[] 	buffer;
	private static Random    random = new Random(System.currentTimeMillis());

	public static final boolean overlaps(final int x, final int y, final int right, final int bottom, final int otherX, final int otherY, final int otherRight, final int otherBottom)
    {
        return x < otherRight && right > otherX && y < otherBottom && bottom > otherY;
    }

	public static final boolean overlaps3D(final int x, final int y, final int right, final int bottom, final int front, final int zfar, final int otherX, final int otherY,
    final int otherRight, final int otherBottom, final int otherFront, final int otherFar)
    {
        return overlaps(x, y, right, bottom, otherX, otherY, otherRight, otherBottom) && front < otherFar && zfar > otherFront;
    }
	
	// the lower bound is always 0; min is not used
	public static int clamp(final int value, final int min, final int max)
    {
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
        return (random.nextInt()&0x7FFFFFFF)%max;
    }
    
    public static final int randomRange(final int min, final int max)
    {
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
    	byte ret = 0;    	
    	try
    	{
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
    	
    	return buffer[0];
    }
    
    public static byte[] readBytes(int id)
    {
     	selectRecord(id);
    	
    	return buffer;
    }
    
    public static void writeByte(byte data, int id)
    {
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
        	store.setRecord(id, data, 0, data.length);
    	}
    	catch(Exception e) {System.out.println("write bytes error");}
    }

    public static void writeBoolean(boolean data, int id)
    {
     	ByteArrayOutputStream byteStream2 = new ByteArrayOutputStream();
        DataOutputStream dataStream2 = new DataOutputStream(byteStream2);
        try
		{
        	dataStream2.writeBoolean(data);
        	dataStream2.flush();
        	store.setRecord(id, byteStream2.toByteArray(), 0, byteStream2.toByteArray().length);
		}
		catch(Exception e){System.out.println("write boolean error");}
    }
    
    public static void writeInt(int data, int id)
    {
     	ByteArrayOutputStream byteStream2 = new ByteArrayOutputStream();
        DataOutputStream dataStream2 = new DataOutputStream(byteStream2);
        try
		{
        	dataStream2.writeInt(data);
        	dataStream2.flush();
        	store.setRecord(id, byteStream2.toByteArray(), 0, byteStream2.toByteArray().length);        	
		}
		catch(Exception e) {System.out.println("write int error");}
    }
    
    //---------------------ints---------------------------------------------------
    public static int[] readInts(int id, int icount)
    {
    	selectRecord(id);
		int[]data = new int[icount];
		
	    try
	    {
			for(int i = 0; i < icount; i ++)
			{
				data[i] = 
					(((buffer[i << 2] & 0xff) << 24)|((buffer[(i << 2)+1] & 0xff) << 16) |
					((buffer[(i << 2)+2] & 0xff) << 8)|(buffer[(i << 2)+3] & 0xff));						
			}

	    }catch (Exception e){System.out.println("get ints data error");data = null;}
    return data;
    }

    public static void writeInts(int[] data, int id,int icount)
    {
     	ByteArrayOutputStream byteStream2 = new ByteArrayOutputStream();
        DataOutputStream dataStream2 = new DataOutputStream(byteStream2);
        buffer = new byte[icount << 2];
		try
		{
			for(int i = 0; i < icount; i ++)
			{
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
            byte[] data = new byte[dataLength];
            byte[] trans = new byte[transLength];
            
            InputStream dbis= MIDPHelper.d(new Object().getClass(), dataName);
            InputStream tbis= MIDPHelper.d(new Object().getClass(), transName);
            new DataInputStream(dbis).readFully(data);
            dbis.close();
            new DataInputStream(tbis).readFully(trans);
            tbis.close();

            for(int i=0;i<data.length;i++)
            	data[i] = (byte)data[i];
            
            for(int i=4;i<trans.length;i++)
            	data[i+37] = trans[i];
            image = Image.createImage(data,0,data.length);             	  	
        }
        catch (Exception e)
        {
        	System.out.println(e.toString());
        	System.out.println("换色出现错误");
        }
        return image;
    }
    
    public static Image[] loadImages(final String groupName, final int count)
    {
        final Image[] images = new Image[count];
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
    
    public static void loadFrames(String resourceType) {     
        try {
            InputStream in           = MIDPHelper.d(new Object().getClass(), resourceType);
            DataInputStream           dis          = new DataInputStream(in);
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
		ByteArrayOutputStream wayteStream = new ByteArrayOutputStream();
		DataOutputStream      wataStream  = new DataOutputStream(wayteStream);		
		try {
			wataStream.writeInt(list.count);
			
			for(int n = 0; n < list.count; n++)
			{
				GameData temp = (GameData)list.get(n);
			
				wataStream.writeByte(temp.kind);				
				wataStream.writeByte(temp.element);
				wataStream.writeByte(temp.quality);		
				wataStream.writeByte(temp.affixMask);
				wataStream.writeShort(temp.count);	
				wataStream.writeBoolean(temp.identified);
				wataStream.writeShort(temp.attack);   
				wataStream.writeByte(temp.critical);
				wataStream.writeShort(temp.life);
				wataStream.writeByte(temp.resistMask);
				
									
				wataStream.writeShort(temp.defense);
				wataStream.writeShort(temp.rage);				
				wataStream.writeShort(temp.price);				
				wataStream.writeBoolean(temp.special);			
			}
			
	
			store.setRecord(recordId,  wayteStream.toByteArray(), 0, wayteStream.toByteArray().length);
			wataStream.flush();
            wataStream.close();
            wayteStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void loadItems(ObjectList list, int recordId)
	{
		selectRecord(recordId);	
		int count = 0;
		
		try {		
			count = dataStream.readInt();
			list.clear();
			for(int n = 0; n < count; n++)
			{
				GameData temp = new GameData();
			
				temp.kind   = dataStream.readByte();			
				temp.element     = dataStream.readByte();
				temp.quality      = dataStream.readByte();		
				temp.affixMask     = dataStream.readByte();
				temp.count    = dataStream.readShort();	
				temp.identified        = dataStream.readBoolean();
				temp.attack       = dataStream.readShort();   
				temp.critical  = dataStream.readByte();
				temp.life     = dataStream.readShort();
				temp.resistMask    = dataStream.readByte();
				temp.defense          = dataStream.readShort();		
				temp.rage      = dataStream.readShort();	
				temp.price       = dataStream.readShort();		
				temp.special       = dataStream.readBoolean();			
				
				list.add(temp);
			}	
			     	
			dataStream.close();
 			byteStream.close(); 
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
	}	
}
