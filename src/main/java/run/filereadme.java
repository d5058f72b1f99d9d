package run;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

public class filereadme{
	String dir,ext;
	List<String> lines=List.of();
	int index;

	public filereadme(String dir,String ext){
		this.dir=dir;this.ext=ext;
	}
	/**
	 * Reads the class-path resource dir+name+ext as UTF-8.
	 */
	public void openFile(String name){
		try(InputStream in=getClass().getClassLoader().getResourceAsStream(dir+name+ext)){
			lines=new String(in.readAllBytes(),StandardCharsets.UTF_8).lines().collect(Collectors.toList());
		}catch(IOException e){
			e.printStackTrace();
			lines=List.of();
		}
		index=0;
	}
	/**
	 * The next line, "" for a blank one, and getEnd() once the lines are used up.
	 */
	public String readLine(){
		if(index<lines.size()){return lines.get(index++);}
		return getEnd();
	}
	public String getEnd(){return "\0";}
}
