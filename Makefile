# Native Bibliothek converter, daneben Links auf lame und ffmpeg
NATIVE = target/native

all:
	mkdir -p $(NATIVE)
	gcc -shared -fPIC -o $(NATIVE)/libconverter.so src/main/jni/converter.c -I$(JDK)/include -I$(JDK)/include/linux -lavformat -lavcodec -lswresample -lavutil -lmp3lame
	ln -sf $$(gcc -print-file-name=libmp3lame.so) $(NATIVE)/libmp3lame.so
	ln -sf $$(gcc -print-file-name=libavformat.so) $(NATIVE)/libffmpeg.so
