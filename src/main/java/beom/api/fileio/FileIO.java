/*
 * Reads and writes one file through separate input and output streams, each opened and closed on
 * its own; an open method refuses a second open until the matching close sets the stream field
 * back to null. While auto-flush is on, each write is flushed at once.
 */
package beom.api.fileio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FileIO implements Readable, Writeable {
	
	private boolean 			mAutoFlush	= true ;

	private File 				mFile ;
	private FileOutputStream	mWriter ;
	private FileInputStream		mReader ;
	
	public FileIO( String fileName ) {
		mFile = new File(fileName) ;
	
		mWriter = null ;
		mReader = null ;
	}
	
	public void setAutoFlush(boolean flag){
		mAutoFlush = flag ;
	}
	
	public boolean isAutoFlush(){
		return mAutoFlush ;
	}

	public synchronized void openWriter( boolean appendFlag) throws AlreadOpenedException, IOException{
		if( mWriter != null ) throw new AlreadOpenedException("Writer is already opened") ;
		mWriter = new FileOutputStream( mFile, appendFlag);
	}
	
	public void openReader() throws AlreadOpenedException, IOException{
		if( mReader != null ) throw new AlreadOpenedException("Reader is already opened") ;
		mReader = new FileInputStream( mFile ) ;
	}
	
	public void closeWriter() {
		try{ mWriter.close() ; } catch( Exception e ){}
		// Close errors are ignored; clearing the field is what lets openWriter succeed again.
		mWriter = null ;
	}
	
	public void closeReader(){
		try{ mReader.close(); } catch( Exception e ){}
		mReader = null ;
	}
	
	public void flush() throws IOException{
		mWriter.flush() ;
	}
	
	@Override
	public synchronized void write( byte[] bytes ) throws IOException {
		mWriter.write(bytes);
		if( mAutoFlush ) mWriter.flush() ;
	}

	@Override
	public synchronized void write( byte[] bytes , int offset, int length) throws IOException {
		mWriter.write(bytes, offset, length);
		if( mAutoFlush ) mWriter.flush() ;
	}
	
	public synchronized void writeLine( String str ) throws IOException{
		write((str + "\r\n" ).getBytes()) ;
	}

	@Override
	public void read(byte[] bytes) throws IOException {
		mReader.read(bytes);
	}

	@Override
	public void read(byte[] bytes, int offset, int length) throws IOException {
		mReader.read(bytes, offset, length);
	}
	
	public String readLine() throws IOException{
		// Reads one byte at a time so the stream stops just after the newline, leaving the next
		// line unread; the buffer starts at 1024 bytes and grows by 1024 whenever it fills, so a
		// 1500-byte line moves into a 2048-byte buffer.
		ByteBuffer buffer = ByteBuffer.allocate( 1024 ) ;
		int read = mReader.read() ;
		if( read < 0 ) return null ;
		else buffer.put( (byte)read ) ;
		while( (read = mReader.read()) > -1 ){
			byte bt = (byte)read ;
			buffer.put( bt );
			if( bt == (byte)'\n' ) break ;
			// grow the buffer when it is full
			if( !buffer.hasRemaining() ) {
				ByteBuffer temp = ByteBuffer.allocate(buffer.capacity() + 1024 ) ;
				buffer.flip() ;
				temp.put(buffer) ;
				buffer = temp ;
			}
		}
		// trim drops the unused zero bytes of the backing array and the line ending, so abc
		// followed by CR LF gives "abc"; leading spaces are dropped too.
		return new String( buffer.array() ).trim() ;
	}
	

}
